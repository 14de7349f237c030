// Stand-in for Minecraft's PacketFlow: which way a connection's packets go.
package net.minecraft.network.protocol;

public enum PacketFlow {
    /**
     * Only SERVERBOUND here; Minecraft's PacketFlow also has CLIENTBOUND.
     */
    SERVERBOUND
}
