// Stand-in for Minecraft's ServerLevel: the server's copy of a level, mirrored to the client that watches it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public RecipeAccess recipeAccess() {
        return server.getRecipeManager();
    }

    public List<ServerPlayer> players() {
        return entities.values().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        ServerEntity.startTracking(entity);
        // Always true; Minecraft's returns false when the entity could not join, such as for a
        // duplicate UUID or a cancelled join event.
        return true;
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        ServerEntity.stopTracking(entity);
    }

    /**
     * Sends the block at {@code pos} to the client whose level shows this one, with the data packet of its block
     * entity if that has one.
     */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState state, int flags) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.level == null || client.level.blocksFrom != this)
            return;
        BlockEntity blockEntity = getBlockEntity(pos);
        Packet<?> packet = blockEntity == null ? null : blockEntity.getUpdatePacket();
        client.level.blockChanged(pos, packet instanceof ClientboundBlockEntityDataPacket data ? data.getTag() : null);
    }

    /** Sends the sound to the clients of the players that hear it (16 blocks, more when louder), but the source. */
    @Override
    public void playSound(@Nullable Entity source, double x, double y, double z, SoundEvent sound,
                          SoundSource category, float volume, float pitch) {
        // No NeoForge sound event is posted first, so listeners cannot change or cancel the sound
        // as on NeoForge's server.
        for (Minecraft client : clientsNear(source, x, y, z, 16 * Math.max(1, volume)))
            client.getSoundManager().play(new SimpleSoundInstance(sound, category, volume, pitch, random, x, y, z));
    }

    /**
     * Sends particles to the clients of the players within 32 blocks: {@code count} of them spread by the distances,
     * with random speeds scaled by {@code speed}, or for a count of 0 one moving by the distances times {@code speed}.
     * Gives how many clients got them.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        List<Minecraft> clients = clientsNear(null, x, y, z, 32);
        for (Minecraft client : clients) {
            if (count == 0)
                client.level.addParticle(type, x, y, z, xDist * speed, yDist * speed, zDist * speed);
            for (int i = 0; i < count; i++)
                client.level.addParticle(type, x + random.nextGaussian() * xDist, y + random.nextGaussian() * yDist,
                        z + random.nextGaussian() * zDist, random.nextGaussian() * speed,
                        random.nextGaussian() * speed, random.nextGaussian() * speed);
        }
        return clients.size();
    }

    /** The in-process clients whose own player is one of this level's players within range, but {@code except}. */
    private List<Minecraft> clientsNear(@Nullable Entity except, double x, double y, double z, double range) {
        List<Minecraft> clients = new ArrayList<>();
        for (ServerPlayer player : players()) {
            Minecraft client = player.connection == null ? null : player.connection.client();
            if (player != except && client != null && client.level != null && client.player != null
                    && client.player.getId() == player.getId()
                    && player.distanceToSqr(new Vec3(x, y, z)) < range * range)
                clients.add(client);
        }
        return clients;
    }

    private DimensionDataStorage dataStorage;

    /** The level's saved data, in world/data of the run folder. */
    public DimensionDataStorage getDataStorage() {
        if (dataStorage == null)
            dataStorage = new DimensionDataStorage(server, server.getServerDirectory().resolve("world/data"));
        return dataStorage;
    }

    public Entity getEntity(java.util.UUID uuid) {
        for (Entity entity : entities.values())
            if (entity.getUUID().equals(uuid))
                return entity;
        return null;
    }
}
