// Stand-in for Minecraft's AbstractSoundInstance: a sound instance whose volume, pitch and position are fields.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    private final Identifier identifier;
    private final SoundSource source;
    protected float volume = 1;
    protected float pitch = 1;
    protected double x;
    protected double y;
    protected double z;
    protected boolean looping;
    protected int delay;

    /** The random picks among a sound's variants in the game; sounds have no variants here. */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.identifier = sound.location();
        this.source = source;
    }

    @Override
    public Identifier getIdentifier() {
        return identifier;
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }
}
