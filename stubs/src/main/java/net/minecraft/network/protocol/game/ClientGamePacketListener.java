// Stand-in for Minecraft's ClientGamePacketListener: the client's side of the game connection.
package net.minecraft.network.protocol.game;

/**
 * Empty here; Minecraft's listener declares a handler for each game packet.
 */
public interface ClientGamePacketListener {
}
