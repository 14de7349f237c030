/*
 * Lists the reactor stages in a fixed order and gives each a lower-case serialized name for use in
 * block states.
 */
package mod.workling.content.experienceReactor;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * How hard an experience reactor runs, from off to red hot. The renderer indexes its arrays by
 * ordinal, so the order is fixed.
 */
public enum ReactorStage implements StringRepresentable {
    OFF, GREEN, ORANGE, RED;

    /** Every stage but OFF lights the core. */
    public boolean lit() {
        return this != OFF;
    }

    @Override
    public String getSerializedName() {
        // Locale.ROOT keeps names such as green stable under any system locale.
        return name().toLowerCase(Locale.ROOT);
    }
}
