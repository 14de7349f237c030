/*
 * Declares the mod's block entity types in one deferred register, each built from a (pos, state)
 * factory and the set of AllBlocks blocks it may be attached to. Loading the class creates
 * nothing. register hands the register to the mod event bus, and the suppliers run only when the
 * block entity type registry is filled. They read their blocks through AllBlocks at that point. On
 * the client, registerRenderers binds the one block entity renderer this class supplies.
 */
package mod.workling;

import java.util.Set;

import mod.workling.content.equipment.jumpspeeder.dock.SpeederDockBlockEntity;
import mod.workling.content.fluids.drain.ItemDrainBlockEntity;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.logistics.orderChest.OrderChestBlockEntity;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlockEntity;
import mod.workling.content.experienceReactor.ExperienceReactorBlockEntity;
import mod.workling.content.experienceReactor.ExperienceReactorRenderer;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemChestBlockEntity;
import mod.workling.content.logistics.packagerLink.PackagerLinkBlockEntity;
import mod.workling.content.processing.advancedForge.AdvancedForgeBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Workling's block entity types, each made for its blocks in {@link AllBlocks}.
 */
public class AllBlockEntityTypes {

    /**
     * Keyed to the vanilla block entity type registry under the mod's namespace; the holders below
     * are bound only after register has been called with the mod bus.
     */
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Workling.ID);

    /**
     * ItemDrainBlockEntity::new is the (pos, state) factory, and the block set holds only the item
     * drain, so this type belongs to that one block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ItemDrainBlockEntity>> ITEM_DRAIN =
            BLOCK_ENTITY_TYPES.register("item_drain",
                    () -> new BlockEntityType<>(ItemDrainBlockEntity::new, Set.of(AllBlocks.ITEM_DRAIN.get())));
    /**
     * The factory reads ORDER_CHEST.get() inside the lambda, which runs only when a chest's block
     * entity is made, and by then this holder is bound; the type is then passed on to the block
     * entity's constructor.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OrderChestBlockEntity>> ORDER_CHEST =
            BLOCK_ENTITY_TYPES.register("order_chest", () -> new BlockEntityType<>(
                    (pos, state) -> new OrderChestBlockEntity(AllBlockEntityTypes.ORDER_CHEST.get(), pos, state),
                    Set.of(AllBlocks.ORDER_CHEST.get())));

    /**
     * Registered as andesite_golem_chest but attached to AllBlocks.DELIVERY_GOLEM_CHEST; the two
     * names differ, so check both when renaming either.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AndesiteGolemChestBlockEntity>> ANDESITE_GOLEM_CHEST =
            BLOCK_ENTITY_TYPES.register("andesite_golem_chest", () -> new BlockEntityType<>(
                    (pos, state) -> new AndesiteGolemChestBlockEntity(AllBlockEntityTypes.ANDESITE_GOLEM_CHEST.get(), pos, state),
                    Set.of(AllBlocks.DELIVERY_GOLEM_CHEST.get())));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ExperienceReactorBlockEntity>> EXPERIENCE_REACTOR =
            BLOCK_ENTITY_TYPES.register("experience_reactor", () -> new BlockEntityType<>(ExperienceReactorBlockEntity::new,
                    Set.of(AllBlocks.EXPERIENCE_REACTOR.get())));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BrassArcherGolemChestBlockEntity>> BRASS_ARCHER_GOLEM_CHEST =
            BLOCK_ENTITY_TYPES.register("brass_archer_golem_chest", () -> new BlockEntityType<>(BrassArcherGolemChestBlockEntity::new,
                    Set.of(AllBlocks.BRASS_ARCHER_GOLEM_CHEST.get())));

    /**
     * Uses the same self-referencing factory as the order chest, passing this type into
     * SpeederDockBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SpeederDockBlockEntity>> SPEEDER_DOCK =
            BLOCK_ENTITY_TYPES.register("speeder_dock", () -> new BlockEntityType<>(
                    (pos, state) -> new SpeederDockBlockEntity(AllBlockEntityTypes.SPEEDER_DOCK.get(), pos, state),
                    Set.of(AllBlocks.SPEEDER_DOCK.get())));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RedstoneGolemChestBlockEntity>> REDSTONE_GOLEM_CHEST =
            BLOCK_ENTITY_TYPES.register("redstone_golem_chest", () -> new BlockEntityType<>(RedstoneGolemChestBlockEntity::new,
                    Set.of(AllBlocks.REDSTONE_GOLEM_CHEST.get())));
    /**
     * Registered as stock_link for AllBlocks.STOCK_LINK, while its block entity class is
     * PackagerLinkBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PackagerLinkBlockEntity>> STOCK_LINK =
            BLOCK_ENTITY_TYPES.register("stock_link", () -> new BlockEntityType<>(PackagerLinkBlockEntity::new,
                    Set.of(AllBlocks.STOCK_LINK.get())));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AdvancedForgeBlockEntity>> ADVANCED_FORGE =
            BLOCK_ENTITY_TYPES.register("advanced_forge", () -> new BlockEntityType<>(AdvancedForgeBlockEntity::new,
                    Set.of(AllBlocks.ADVANCED_FORGE.get())));

    /**
     * Must run once during mod construction; without it the suppliers above never run and no
     * holder here can be read.
     */
    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITY_TYPES.register(modEventBus);
    }

    /** Client only: the renderers of the types above. */
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Only the experience reactor gets a block entity renderer from this method; the other
        // types here get none.
        event.registerBlockEntityRenderer(EXPERIENCE_REACTOR.get(), ExperienceReactorRenderer::new);
    }
}
