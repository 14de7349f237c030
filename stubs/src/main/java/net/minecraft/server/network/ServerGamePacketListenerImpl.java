// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's link to its client, which in this host is
// the in-process client.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final Minecraft client;

    public ServerGamePacketListenerImpl(Minecraft client, ServerPlayer player) {
        this.client = client;
        this.player = player;
        player.connection = this;
    }

    public Minecraft client() {
        return client;
    }
}
