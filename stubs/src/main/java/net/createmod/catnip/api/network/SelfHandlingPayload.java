// Stand-in for catnip's SelfHandlingPayload: a client-to-server payload that handles itself for its sender.
package net.createmod.catnip.api.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public interface SelfHandlingPayload extends CustomPacketPayload {
    void handle(ServerPlayer player);
}
