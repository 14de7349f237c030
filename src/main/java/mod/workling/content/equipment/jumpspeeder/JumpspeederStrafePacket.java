/*
 * Carries a jumpspeeder's entity id and the strafe side the player holds from client to server:
 * STREAM_CODEC writes both as var-ints, type() ties the payload to its registered packet type, and
 * handle applies the side server-side.
 */
package mod.workling.content.equipment.jumpspeeder;

import io.netty.buffer.ByteBuf;

import mod.workling.AllPackets;

import net.createmod.catnip.api.network.SelfHandlingPayload;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** Client -> server: the strafe side a player holds on a jumpspeeder. */
public record JumpspeederStrafePacket(int entityId, int side) implements SelfHandlingPayload {
	/**
	 * Encoding order follows the getter pairs, entityId then side, and decoding feeds them to the
	 * constructor in that order.
	 */
	public static final StreamCodec<ByteBuf, JumpspeederStrafePacket> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, JumpspeederStrafePacket::entityId,
			ByteBufCodecs.VAR_INT, JumpspeederStrafePacket::side,
			JumpspeederStrafePacket::new);

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return AllPackets.JUMPSPEEDER_STRAFE.getType();
	}

	public void handle(ServerPlayer player) {
		// The id is resolved only in the sender's own level; an unknown id or a non-speeder entity
		// makes the packet do nothing.
		if (player.level().getEntity(entityId) instanceof Jumpspeeder jumpspeeder)
			jumpspeeder.setStrafeHeld(player, side);
	}
}
