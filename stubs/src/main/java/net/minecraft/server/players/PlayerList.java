// Stand-in for Minecraft's PlayerList: the players on the server, their joining and their respawning.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.PlayerDataStorage;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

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

    /**
     * No PlayerLoggedInEvent is posted here, unlike NeoForge's PlayerList, which posts one when a
     * player is placed.
     */
    public void placeNewPlayer(ServerGamePacketListenerImpl connection, ServerPlayer player) {
        load(player);
        players.add(player);
        player.level().addNewPlayer(player);
    }

    /**
     * Replaces the player with a new one. After a death (keepAllPlayerData false) only the attachments that
     * are copied on death come along.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData, Entity.RemovalReason reason) {
        // The reason is ignored, and the new player stays in the old one's level; Minecraft's
        // respawn removes the old player with the reason and picks a respawn point for the new
        // one.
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
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned));
        return respawned;
    }

    private PlayerDataStorage playerIo;

    /** The players' data files, in world/playerdata of the run folder. */
    public PlayerDataStorage getPlayerIo() {
        if (playerIo == null)
            playerIo = new PlayerDataStorage(server.getServerDirectory().resolve("world/playerdata"));
        return playerIo;
    }

    /** Reads the player's data file into the player, if there is one, and posts PlayerEvent.LoadFromFile. */
    private void load(ServerPlayer player) {
        getPlayerIo().load(new NameAndId(player.getUUID(), player.getGameProfile().name())).ifPresent(tag ->
                player.load(TagValueInput.create(ProblemReporter.DISCARDING, server.registryAccess(), tag)));
        NeoForge.EVENT_BUS.post(new PlayerEvent.LoadFromFile(player, getPlayerIo().getPlayerDir(),
                player.getUUID().toString()));
    }

    /**
     * Logs the player out: posts PlayerLoggedOutEvent, saves its data and takes it out of the level, which closes
     * its menu.
     */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        getPlayerIo().save(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }
}
