/*
 * Carries the descend key state from the client to the server as a varint entity id and a boolean.
 * On arrival it looks up the entity in the sender's level and passes the sender along, so the
 * speeder can match it against its pilot.
 */
package mod.workling.content.equipment.jumpspeeder;

import io.netty.buffer.ByteBuf;

import mod.workling.AllPackets;

import net.createmod.catnip.api.network.SelfHandlingPayload;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/// Client to server: whether the pilot holds the descend key.
public record JumpspeederDescendPacket(int entityId, boolean descending) implements SelfHandlingPayload {

    /**
     * The codec's field order is the wire order, so both sides must build it the same way.
     */
    public static final StreamCodec<ByteBuf, JumpspeederDescendPacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, JumpspeederDescendPacket::entityId,
        ByteBufCodecs.BOOL, JumpspeederDescendPacket::descending,
        JumpspeederDescendPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return AllPackets.JUMPSPEEDER_DESCEND.getType();
    }

    @Override
    public void handle(ServerPlayer player) {
        // Unknown or non-speeder ids are ignored; the speeder checks the sender is its pilot.
        if (player.level().getEntity(entityId) instanceof Jumpspeeder speeder)
            speeder.setDescendHeld(player, descending);
    }
}
