// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's end of its connection on the server; the
// launcher's player is linked to the in-process client.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final Connection connection;

    /**
     * The server and cookie are ignored in this stub; Minecraft's listener keeps both.
     */
    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player,
                                        CommonListenerCookie cookie) {
        this.connection = connection;
        this.player = player;
        player.connection = this;
    }

    /** The in-process client this player plays on, or null. */
    public Minecraft client() {
        return connection.client;
    }
}
