// Stand-in for Minecraft's SoundInstance: one playing of a sound, with where and how loud it plays.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * The game's interface also reports delay, attenuation and whether the position is relative.
 */
public interface SoundInstance {
    Identifier getIdentifier();

    SoundSource getSource();

    boolean isLooping();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();

    default boolean canPlaySound() {
        return true;
    }

    /** Whether it may start at volume 0; others are not started then. */
    default boolean canStartSilent() {
        return false;
    }

    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }
}
