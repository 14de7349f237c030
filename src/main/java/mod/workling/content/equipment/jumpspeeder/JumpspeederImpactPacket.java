/*
 * Reports a wall hit from the pilot's client as a varint entity id and a float speed. On the
 * server it turns into a call to the speeder's crash, but only when the sender is the speeder's
 * controlling passenger.
 */
package mod.workling.content.equipment.jumpspeeder;

import io.netty.buffer.ByteBuf;

import mod.workling.AllPackets;

import net.createmod.catnip.api.network.SelfHandlingPayload;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/// Client to server: the pilot's speeder hit a wall at this speed; the server deals the damage.
public record JumpspeederImpactPacket(int entityId, float speed) implements SelfHandlingPayload {

    /**
     * Entity id first, then speed, in the order they are written and read.
     */
    public static final StreamCodec<ByteBuf, JumpspeederImpactPacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, JumpspeederImpactPacket::entityId,
        ByteBufCodecs.FLOAT, JumpspeederImpactPacket::speed,
        JumpspeederImpactPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return AllPackets.JUMPSPEEDER_IMPACT.getType();
    }

    @Override
    public void handle(ServerPlayer player) {
        // Only the pilot's report counts; crash caps the speed, so a lying client gains little.
        if (player.level().getEntity(entityId) instanceof Jumpspeeder speeder && speeder.getControllingPassenger() == player)
            speeder.crash(speed);
    }
}
