// Stand-in for Minecraft's Connection: a player's network connection, a netty handler that a channel carries.
package net.minecraft.network;

import io.netty.channel.ChannelInboundHandlerAdapter;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.PacketFlow;

public class Connection extends ChannelInboundHandlerAdapter {
    /** The in-process client at the other end, when this is its link; null for any other end. */
    public Minecraft client;

    /**
     * The direction is ignored here; Minecraft's Connection keeps it.
     */
    public Connection(PacketFlow receiving) {
    }
}
