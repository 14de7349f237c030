// Stand-in for Minecraft's ServerLevel: the server's copy of a level, mirrored to the client that watches it.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.attachment.AttachmentSync;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> players() {
        return entities.values().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        AttachmentSync.startTracking(entity);
        return true;
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        AttachmentSync.stopTracking(entity);
    }

    private DimensionDataStorage dataStorage;

    /** The level's saved data, in world/data of the run folder. */
    public DimensionDataStorage getDataStorage() {
        if (dataStorage == null)
            dataStorage = new DimensionDataStorage(server, server.getServerDirectory().resolve("world/data"));
        return dataStorage;
    }
}
