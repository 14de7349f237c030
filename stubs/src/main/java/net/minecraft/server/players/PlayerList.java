// Stand-in for Minecraft's PlayerList: the players on the server, their joining and their respawning.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    public void placeNewPlayer(ServerGamePacketListenerImpl connection, ServerPlayer player) {
        players.add(player);
        player.level().addNewPlayer(player);
    }

    /**
     * Replaces the player with a new one. After a death (keepAllPlayerData false) only the attachments that
     * are copied on death come along.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData, Entity.RemovalReason reason) {
        players.remove(player);
        player.level().removeEntity(player);
        ServerLevel level = player.level();
        ServerPlayer respawned = new ServerPlayer(server, level, player.getGameProfile());
        respawned.setId(player.getId());
        player.copyAttachmentsTo(respawned, !keepAllPlayerData, level.registryAccess());
        if (player.connection != null) {
            respawned.connection = player.connection;
            respawned.connection.player = respawned;
        }
        players.add(respawned);
        level.addNewPlayer(respawned);
        return respawned;
    }
}
