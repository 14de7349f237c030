/*
 * Registers the mod's NeoForge data attachment types under the Workling namespace and hands their
 * deferred register to the mod event bus. Each public supplier becomes a registered type only
 * after register has attached the register to the bus and registration has run. Every type
 * supplies its own default value, and most add a write predicate so that default values are not
 * saved.
 */
package mod.workling;

import com.mojang.serialization.Codec;

import java.util.UUID;
import java.util.function.Supplier;

import mod.workling.content.contraptions.minecart.capability.MinecartController;
import mod.workling.content.equipment.backpack.PlayerGear;
import mod.workling.content.equipment.wrench.DirtPathOrigins;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.ApiStatus;

/**
 * Workling's data attachments, registered through NeoForge's {@link AttachmentType} registry.
 */
public class AllAttachmentTypes {

    /**
     * Shared by every attachment below; nothing in it is registered until register attaches it to
     * the mod event bus.
     */
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, Workling.ID);

    /**
     * Each new holder starts with the same MinecartController.EMPTY object, and the class's own
     * serializer handles saving.
     */
    public static final Supplier<AttachmentType<MinecartController>> MINECART_CONTROLLER =
            ATTACHMENT_TYPES.register("minecart_controller",
                    () -> AttachmentType.builder(() -> MinecartController.EMPTY)
                            .serialize(MinecartController.SERIALIZER)
                            .build()
            );

    /**
     * The predicate skips writing when no origins are recorded, so only non-empty values are
     * saved.
     */
    public static final Supplier<AttachmentType<DirtPathOrigins>> DIRT_PATH_ORIGINS =
            ATTACHMENT_TYPES.register("dirt_path_origins",
                    () -> AttachmentType.builder(DirtPathOrigins::new)
                            .serialize(DirtPathOrigins.CODEC, origins -> !origins.isEmpty())
                            .build()
            );

    /**
     * Saved only when non-empty, sent to clients with the stream codec, and carried over to the
     * respawned player.
     */
    public static final Supplier<AttachmentType<PlayerGear>> PLAYER_GEAR =
            ATTACHMENT_TYPES.register("player_gear",
                    () -> AttachmentType.builder(PlayerGear::new)
                            .serialize(PlayerGear.MAP_CODEC, gear -> !gear.isEmpty())
                            .sync(PlayerGear.STREAM_CODEC)
                            .copyOnDeath() // worn gear is kept across death
                            .build()
            );

    /**
     * The predicate returns the value itself, so only true is written; false is already the
     * default, so loading gives the same result.
     */
    public static final Supplier<AttachmentType<Boolean>> ARMOR_HIDDEN =
            ATTACHMENT_TYPES.register("armor_hidden",
                    () -> AttachmentType.builder(() -> false)
                            .serialize(Codec.BOOL.fieldOf("hidden"), hidden -> hidden)
                            .sync(ByteBufCodecs.BOOL)
                            .copyOnDeath()
                            .build()
            );

    /**
     * Unlike the others here, this one has no write predicate, so the value is written whenever
     * the attachment is present.
     */
    public static final Supplier<AttachmentType<UUID>> ENDER_CHEST_OWNER =
            ATTACHMENT_TYPES.register("ender_chest_owner",
                    () -> AttachmentType.builder(() -> new UUID(0, 0))
                            .serialize(UUIDUtil.CODEC.fieldOf("owner"))
                            .build()
            );

    @ApiStatus.Internal
    public static void register(IEventBus modEventBus) {
        // Call once with the mod event bus so the entries above are added when the attachment
        // registry is filled.
        ATTACHMENT_TYPES.register(modEventBus);
    }
}
