// Stand-in for Minecraft's SoundManager: keeps the sounds playing and records every sound started and ended,
// instead of making them heard.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

/**
 * Sounds here are only listed, never heard; the same instance played twice sits twice in active,
 * and one stop removes one copy.
 */
public class SoundManager {
    /** Every sound started, in order. */
    public final List<SoundInstance> played = new ArrayList<>();
    /** Every sound that ended or was stopped, in order. */
    public final List<SoundInstance> stopped = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (!sound.canPlaySound() || sound.getVolume() <= 0 && !sound.canStartSilent())
            return;
        played.add(sound);
        active.add(sound);
    }

    public void stop(SoundInstance sound) {
        if (active.remove(sound))
            stopped.add(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return active.contains(sound);
    }

    /**
     * Ticks the tickable sounds, then ends the stopped ones, those that may no longer play and, as the length of a
     * sound is not known, every sound that does not loop.
     */
    public void tick() {
        for (SoundInstance sound : List.copyOf(active)) {
            if (sound instanceof AbstractTickableSoundInstance tickable)
                tickable.tick();
            if (!sound.isLooping() || !sound.canPlaySound())
                stop(sound);
        }
    }
}
