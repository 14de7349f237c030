// Stand-in for Minecraft's ClientLevel: the client's copy of the level its player is in.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    /** A particle this level was asked to show: what, where and moving how fast. */
    public record Particle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed,
                           double zSpeed) {
    }

    /** Every particle added, in order. */
    public final List<Particle> particles = new ArrayList<>();

    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entities.values())
            if (entity instanceof AbstractClientPlayer player)
                players.add(player);
        return players;
    }

    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed,
                            double zSpeed) {
        particles.add(new Particle(options, x, y, z, xSpeed, ySpeed, zSpeed));
    }

    /** The client plays only what its own player makes; the server sends the other players the rest. */
    @Override
    public void playSound(@Nullable Entity source, double x, double y, double z, SoundEvent sound,
                          SoundSource category, float volume, float pitch) {
        Minecraft minecraft = Minecraft.getInstance();
        if (source != null && source == minecraft.player)
            minecraft.getSoundManager().play(new SimpleSoundInstance(sound, category, volume, pitch, random, x, y, z));
    }

    /** The server level whose blocks this copy shows, as the chunk data sent to the client would; null for none. */
    public Level blocksFrom;

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocksFrom == null ? super.getBlockState(pos) : blocksFrom.getBlockState(pos);
    }
}
