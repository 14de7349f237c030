// Stand-in for Minecraft's MobCategory: the spawning group of an entity type.
package net.minecraft.world.entity;

/**
 * Vanilla has more categories and also gives each a spawn cap.
 */
public enum MobCategory {
    MONSTER(false),
    CREATURE(true),
    AMBIENT(true),
    WATER_CREATURE(true),
    MISC(true);

    private final boolean friendly;

    MobCategory(boolean friendly) {
        this.friendly = friendly;
    }
}
