// Stand-in for Minecraft's ClientLevel: the client's copy of the level its player is in.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;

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
        // Only records the particle; nothing is spawned or ticked, unlike Minecraft's client
        // level.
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

    /**
     * The server level whose blocks this copy shows, as the chunk data sent to the client would; null for none. Its
     * block entities are this level's own, made as the server sends their blocks.
     */
    public Level blocksFrom;

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocksFrom == null ? super.getBlockState(pos) : blocksFrom.getBlockState(pos);
    }

    /**
     * The server sent the block at {@code pos}: a block entity of another block is dropped, the block there makes its
     * own if it has none, and that loads {@code data} (the update tag sent with the chunk, or the tag of a block
     * entity data packet), as the default handleUpdateTag and onDataPacket do.
     */
    public void blockChanged(BlockPos pos, @Nullable CompoundTag data) {
        BlockState state = getBlockState(pos);
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && blockEntity.getBlockState().getBlock() != state.getBlock()) {
            blockEntity.setRemoved();
            blockEntities.remove(pos);
            blockEntity = null;
        }
        if (blockEntity != null) {
            blockEntity.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock block) {
            blockEntity = block.newBlockEntity(pos, state);
            if (blockEntity != null) {
                blockEntity.setLevel(this);
                blockEntities.put(pos, blockEntity);
            }
        }
        if (blockEntity != null && data != null && !data.isEmpty())
            blockEntity.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registryAccess(), data));
    }
}
