/*
 * Server-bound packets. Each constant pairs a payload's stream codec with a payload type whose id
 * the constructor builds from the constant's name; for example, JUMPSPEEDER_HORN becomes
 * workling:jumpspeeder_horn. register adds a listener that, when payload handlers are registered,
 * registers every constant as play-to-server under a registrar carrying the build's version. On
 * receipt, the handler passes the sending player to the payload's own handle method. Renaming a
 * constant changes its id on the wire.
 */
package mod.workling;

import java.util.Locale;

import mod.workling.content.equipment.jumpspeeder.JumpspeederCruisePacket;
import mod.workling.content.equipment.jumpspeeder.JumpspeederDescendPacket;
import mod.workling.content.equipment.jumpspeeder.JumpspeederHornPacket;
import mod.workling.content.equipment.jumpspeeder.JumpspeederImpactPacket;
import mod.workling.content.equipment.jumpspeeder.JumpspeederStrafePacket;

import net.createmod.catnip.api.network.SelfHandlingPayload;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Workling's packets, each known by {@code workling:<name in lower case>}. All of them go from the
 * client to the server, which hands each to the packet itself for the player who sent it.
 */
public enum AllPackets {
    JUMPSPEEDER_STRAFE(JumpspeederStrafePacket.STREAM_CODEC),
    JUMPSPEEDER_CRUISE(JumpspeederCruisePacket.STREAM_CODEC),
    JUMPSPEEDER_HORN(JumpspeederHornPacket.STREAM_CODEC),
    JUMPSPEEDER_IMPACT(JumpspeederImpactPacket.STREAM_CODEC),
    JUMPSPEEDER_DESCEND(JumpspeederDescendPacket.STREAM_CODEC);

    private final Packet<?> packet;

    <T extends SelfHandlingPayload> AllPackets(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        // Locale.ROOT keeps the id independent of the default locale, so a constant name such as
        // JUMPSPEEDER_STRAFE always lowercases the same way.
        packet = new Packet<>(new CustomPacketPayload.Type<>(Workling.asResource(name().toLowerCase(Locale.ROOT))), codec);
    }

    public CustomPacketPayload.Type<?> getType() {
        return packet.type();
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, event -> {
            // Every payload is registered under the one version string taken from
            // WorklingBuildInfo.VERSION.
            PayloadRegistrar registrar = event.registrar(WorklingBuildInfo.VERSION);
            for (AllPackets packet : values()) {
                packet.packet.register(registrar);
            }
        });
    }

    /**
     * The record is generic so the type and the codec share T and can be passed to playToServer
     * without casts; the enum field itself uses a wildcard.
     */
    private record Packet<T extends SelfHandlingPayload>(CustomPacketPayload.Type<T> type,
                                                         StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        void register(PayloadRegistrar registrar) {
            // context.player() is cast to ServerPlayer because these payloads are only registered
            // as play-to-server, so they are handled on the server.
            registrar.playToServer(type, codec, (payload, context) -> payload.handle((ServerPlayer) context.player()));
        }
    }
}
