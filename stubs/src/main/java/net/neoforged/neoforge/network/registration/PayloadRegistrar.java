// Stand-in for NeoForge's PayloadRegistrar: registers payload types with their stream codecs and handlers. The
// client-to-server ones are kept for the in-process client's sends.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<Identifier, ToServer<?>> TO_SERVER = new HashMap<>();

    /**
     * The version is ignored here, whereas NeoForge uses it to check that both sides of a
     * connection have the same payloads.
     */
    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type.id(), new ToServer<>(codec, handler));
        return this;
    }

    /**
     * Sends the payload to the server as the connection would: written with its type's codec, read back, and handed
     * to the type's handler for the sender. False when no client-to-server payload of its type is registered.
     */
    public static boolean deliverToServer(CustomPacketPayload payload, ServerPlayer sender) {
        ToServer<?> registered = TO_SERVER.get(payload.type().id());
        if (registered == null)
            return false;
        registered.deliver(payload, sender);
        return true;
    }

    private record ToServer<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                           IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void deliver(CustomPacketPayload payload, ServerPlayer sender) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), sender.level().registryAccess());
            codec.encode(buf, (T) payload);
            handler.handle(codec.decode(buf), () -> sender);
        }
    }
}
