/*
 * Carries a client's cruise-control state to the server: the record holds a speeder's entity id
 * and a flag, the codec encodes them, and handle applies the flag to that speeder for the sending
 * player.
 */
package mod.workling.content.equipment.jumpspeeder;

import io.netty.buffer.ByteBuf;

import mod.workling.AllPackets;

import net.createmod.catnip.api.network.SelfHandlingPayload;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** Client -> server: whether the cruise control is held on the given speeder. */
public record JumpspeederCruisePacket(int entityId, boolean on) implements SelfHandlingPayload {

	/**
	 * Writes the id as a variable-length int, then the boolean; decoding reads them in that same
	 * order.
	 */
	public static final StreamCodec<ByteBuf, JumpspeederCruisePacket> STREAM_CODEC =
			StreamCodec.composite(
					ByteBufCodecs.VAR_INT, JumpspeederCruisePacket::entityId,
					ByteBufCodecs.BOOL, JumpspeederCruisePacket::on,
					JumpspeederCruisePacket::new);

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return AllPackets.JUMPSPEEDER_CRUISE.getType();
	}

	@Override
	public void handle(ServerPlayer player) {
		// Ids that no longer resolve, or resolve to another entity type, are silently ignored.
		if (player.level().getEntity(entityId) instanceof Jumpspeeder speeder)
			speeder.setCruiseHeld(player, on);
	}
}
