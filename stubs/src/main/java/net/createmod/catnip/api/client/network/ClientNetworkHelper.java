// Stand-in for catnip's ClientNetworkHelper: sends the client's payloads to the server.
package net.createmod.catnip.api.client.network;

import net.createmod.catnip.api.network.SelfHandlingPayload;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientNetworkHelper {
    public static final ClientNetworkHelper INSTANCE = new ClientNetworkHelper();

    private ClientNetworkHelper() {}

    /**
     * Hands the payload to its handler for the client's player on the server, in memory as single-player does: a
     * registered type goes through its stream codec and handler, an unregistered self-handling one straight to itself.
     */
    public void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = ServerEntity.clientPlayer();
        if (sender != null && !PayloadRegistrar.deliverToServer(payload, sender)
                && payload instanceof SelfHandlingPayload selfHandling)
            selfHandling.handle(sender);
    }
}
