/*
 * Lists the fairing metals with their wear reduction, and derives each metal's id and texture path
 * from the constant name.
 */
package mod.workling.content.equipment.jumpspeeder;

import java.util.Locale;

/**
 * What a jumpspeeder's fairing parts are made of: how much of each hit the metal shrugs off, and
 * the texture its parts are drawn with.
 */
public enum FairingMetal {
    /**
     * The reduction grows down the list, from 0.1 for COPPER to 0.6 for SHADOW_STEEL.
     */
    COPPER(0.1f), IRON(0.25f), PRISMATIC(0.4f), RADIANCE(0.5f), SHADOW_STEEL(0.6f);

    /** The share of each hit's wear the metal takes off, 0 to 1. */
    public final float reduction;

    FairingMetal(float reduction) {
        this.reduction = reduction;
    }

    /** The name in ids, as in {@code shadow_steel}. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The entity texture of parts in this metal. */
    public String texture() {
        // For example, SHADOW_STEEL gives textures/entity/jumpspeeder/shadow_steel.png.
        return "textures/entity/jumpspeeder/" + id() + ".png";
    }
}
