// Stand-in for Minecraft's ServerPlayer: a player on the server, with the connection of its client if it has one.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** A server player moves as its client says, so the server applies no gravity of its own. */
    @Override
    public void aiStep() {
    }

    @Override
    public GameType gameMode() {
        return gameMode.getGameModeForPlayer();
    }

    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    private Input lastClientInput = Input.EMPTY;

    /** The keys the player's client last said it holds. */
    public Input getLastClientInput() {
        return lastClientInput;
    }

    public void setLastClientInput(Input input) {
        this.lastClientInput = input;
    }
}
