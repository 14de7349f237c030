/*
 * Carries a horn press or release from the client to the server as an entity id and an on flag,
 * which the server applies to that jumpspeeder along with the sending player.
 */
package mod.workling.content.equipment.jumpspeeder;

import io.netty.buffer.ByteBuf;

import mod.workling.AllPackets;

import net.createmod.catnip.api.network.SelfHandlingPayload;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/// Client to server: jockey pressed or released the horn - a pure state relay.
public record JumpspeederHornPacket(int entityId, boolean on) implements SelfHandlingPayload {

    /**
     * Writes the id as a var-int and then the flag, and reads them back in the same order into the
     * constructor.
     */
    public static final StreamCodec<ByteBuf, JumpspeederHornPacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, JumpspeederHornPacket::entityId,
        ByteBufCodecs.BOOL, JumpspeederHornPacket::on,
        JumpspeederHornPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return AllPackets.JUMPSPEEDER_HORN.getType();
    }

    @Override
    public void handle(ServerPlayer player) {
        // Ids that resolve to nothing, or to an entity that is not a jumpspeeder, are ignored.
        if (player.level().getEntity(entityId) instanceof Jumpspeeder speeder)
            speeder.setHorn(player, on);
    }

}
