package mod.workling;

import com.tterrag.registrate.util.entry.EntityEntry;

import mod.workling.content.equipment.jumpspeeder.Jumpspeeder;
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

    /** Loads the class, which adds every entry above to the registrate. */
    public static void register() {}
}
