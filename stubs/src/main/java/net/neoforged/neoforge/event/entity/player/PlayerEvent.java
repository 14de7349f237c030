// Stand-in for NeoForge's PlayerEvent: events about a player's data, login, respawn and travel.
package net.neoforged.neoforge.event.entity.player;

import java.io.File;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {
    private final Player player;

    protected PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    /** Posted when a player's data file is read, at login, whether there was a file or not. */
    public static class LoadFromFile extends PlayerEvent {
        /**
         * The directory and UUID are dropped here, whereas NeoForge's event keeps them and returns
         * them through getPlayerDirectory, getPlayerUUID and getPlayerFile.
         */
        public LoadFromFile(Player player, File playerDirectory, String playerUUID) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent(Player player) {
            super(player);
        }
    }

    /** Never posted here: the server has the overworld only. */
    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        public PlayerChangedDimensionEvent(Player player) {
            super(player);
        }
    }
}
