package mod.workling.content.equipment.tool;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * While the full refined radiance set is worn, a light-15 block sits at the player's eye and follows them each tick.
 * Only ever one per player, only ever placed in air, and only removed if it is still a light block. It is cleared when
 * the set comes off, and on logout, respawn and dimension change.
 */
@EventBusSubscriber
public final class RadianceArmor {

	public static final int LIGHT = 15;

	/**
	 * One entry per player. It records the level as well as the position, so removal reaches the
	 * right dimension.
	 */
	private static final Map<UUID, Lit> LIT = new HashMap<>();

	private RadianceArmor() {}

	/** Defers to {@link ArmorSets}, so the light agrees with the particles. */
	public static boolean fullSet(Player player) {
		return ArmorSets.fullRefinedRadiance(player);
	}

	@SubscribeEvent
	public static void onTick(PlayerTickEvent.Post event) {
		// Runs on the server only; client ticks are ignored.
		if (event.getEntity() instanceof ServerPlayer player)
			update(player);
	}

	public static void update(ServerPlayer player) {
		ServerLevel level = player.level();
		// A null target means any existing light should go. BlockPos.containing floors the eye
		// position.
		BlockPos target = fullSet(player) && player.isAlive() && !player.isSpectator()
			? BlockPos.containing(player.getEyePosition())
			: null;

		Lit lit = LIT.get(player.getUUID());
		// This returns early while nothing has moved. If the block was replaced, it falls through
		// and places a fresh one.
		if (lit != null && target != null && lit.level() == level && lit.pos().equals(target)
			&& level.getBlockState(target).is(Blocks.LIGHT))
			return;

		// Clearing first keeps at most one light per player. Moving one block removes the old
		// light before placing the new one.
		clear(player);
		// If the eye is not in air, for example underwater, no light and no entry are kept, so the
		// next tick tries again.
		if (target != null && level.getBlockState(target).isAir()) {
			level.setBlock(target, Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, LIGHT),
				Block.UPDATE_ALL);
			LIT.put(player.getUUID(), new Lit(level, target));
		}
	}

	public static void clear(Player player) {
		// Removed from the map first, so the entry goes even when the block has changed.
		Lit lit = LIT.remove(player.getUUID());
		// Whatever now occupies the spot is left alone unless it is still a light block.
		if (lit != null && lit.level().getBlockState(lit.pos()).is(Blocks.LIGHT))
			lit.level().setBlock(lit.pos(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
	}

	/**
	 * Returns null while no light is placed.
	 */
	public static BlockPos litAt(Player player) {
		Lit lit = LIT.get(player.getUUID());
		return lit == null ? null : lit.pos();
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		clear(event.getEntity());
	}

	@SubscribeEvent
	public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
		clear(event.getEntity());
	}

	@SubscribeEvent
	public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		clear(event.getEntity());
	}

	private record Lit(ServerLevel level, BlockPos pos) {}

}
