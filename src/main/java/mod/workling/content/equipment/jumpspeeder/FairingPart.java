/*
 * Lists the fairing parts with the model bones each covers, and derives ids and per-metal registry
 * paths from the constant names.
 */
package mod.workling.content.equipment.jumpspeeder;

import java.util.Locale;

/**
 * The five fairing parts, in gear slot order. Each names the bones under the model's
 * {@code carenagem} it covers.
 */
public enum FairingPart {
    HEADLIGHT("farol"),
    TANK("tanque"),
    SIDE_COVERS("laterais"),
    FENDERS("paralamas"),
    /**
     * SEAT is the only part that covers two bones.
     */
    SEAT("banco_carenagem", "banco_rabeta");

    public final String[] bones;

    FairingPart(String... bones) {
        this.bones = bones;
    }

    /** The name in ids and translation keys, as in {@code side_covers}. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The registry path of this part in the metal, as in {@code iron_speeder_seat}. */
    public String itemId(FairingMetal metal) {
        // For example, SIDE_COVERS in COPPER gives copper_speeder_side_covers.
        return metal.id() + "_speeder_" + id();
    }
}
