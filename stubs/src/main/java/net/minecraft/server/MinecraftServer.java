// Stand-in for Minecraft's MinecraftServer: the in-process server with its overworld, players and run folder.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public class MinecraftServer {
    private final Path serverDirectory;
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final RecipeManager recipeManager = new RecipeManager();
    private int tickCount;

    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList(this);
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /**
     * Only the overworld here; Minecraft's server also has the Nether and the End.
     */
    public Iterable<ServerLevel> getAllLevels() {
        return java.util.List.of(overworld);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /**
     * Posts no ServerTickEvent, unlike NeoForge's server, which posts Pre and Post around each
     * tick.
     */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : getAllLevels())
            level.tick();
        ServerEntity.sendAllChanges();
    }

    /**
     * Logs every player out (saving their data), saves each level (posting LevelEvent.Save, then writing its
     * saved data), and posts ServerStoppedEvent.
     */
    public void stopServer() {
        // No ServerStoppingEvent is posted before this, unlike NeoForge's server.
        for (ServerPlayer player : List.copyOf(playerList.getPlayers()))
            playerList.remove(player);
        for (ServerLevel level : getAllLevels()) {
            NeoForge.EVENT_BUS.post(new LevelEvent.Save(level));
            level.getDataStorage().saveAndJoin();
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
