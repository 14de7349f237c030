package mod.workling;

import com.tterrag.registrate.util.entry.EntityEntry;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemRenderer;
import mod.workling.content.equipment.jumpspeeder.Jumpspeeder;
import mod.workling.content.equipment.deliveryGolem.DeliveryGolem;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolem;
import mod.workling.content.equipment.jumpspeeder.JumpspeederRenderer;
import mod.workling.content.whiteEnderman.WhiteEnderman;
import mod.workling.content.whiteEnderman.WhiteEndermanRenderer;

import net.minecraft.world.entity.MobCategory;

/**
 * Workling's entity types, registered through {@link Workling#registrate()}.
 */
public class AllEntityTypes {

    /** A monster the size of the vanilla enderman. */
    public static final EntityEntry<WhiteEnderman> WHITE_ENDERMAN = Workling.registrate()
            .entity("white_enderman", WhiteEnderman::new, MobCategory.MONSTER)
            .properties(b -> b.sized(0.6f, 2.9f).eyeHeight(2.55f))
            .attributes(WhiteEnderman::createAttributes)
            .renderer(() -> WhiteEndermanRenderer::new)
            .register();

    /** The hull's middle; its parts stretch it to the full length. */
    public static final EntityEntry<Jumpspeeder> JUMPSPEEDER = Workling.registrate()
            .entity("jumpspeeder", Jumpspeeder::new, MobCategory.MISC)
            .properties(b -> b.sized(1.25f, 1.5f))
            .renderer(() -> JumpspeederRenderer::new)
            .register();

    /** The golem that fetches the pickups of the order chests linked to its chest. */
    public static final EntityEntry<DeliveryGolem> DELIVERY_GOLEM = Workling.registrate()
            .entity("delivery_golem", DeliveryGolem::new, MobCategory.MISC)
            .properties(b -> b.sized(0.8f, 1.4f))
            .attributes(DeliveryGolem::createAttributes)
            .renderer(() -> ctx -> new AndesiteGolemRenderer(ctx, "delivery_golem"))
            .register();

    /** The stocker, which moves the items of its chest's stock sources into the chest. */
    public static final EntityEntry<RedstoneGolem> REDSTONE_GOLEM = Workling.registrate()
            .entity("redstone_golem", RedstoneGolem::new, MobCategory.MISC)
            .properties(b -> b.sized(0.8f, 1.4f))
            .attributes(RedstoneGolem::createAttributes)
            .renderer(() -> ctx -> new AndesiteGolemRenderer(ctx, "redstone_golem"))
            .register();

    /** Loads the class, which adds every entry above to the registrate. */
    public static void register() {}
}
