// Stand-in for Minecraft's ServerLevel: the server's copy of a level, mirrored to the client that watches it.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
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
}
