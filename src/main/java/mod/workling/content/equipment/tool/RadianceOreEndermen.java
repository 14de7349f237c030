package mod.workling.content.equipment.tool;

import mod.workling.AllBlocks;
import mod.workling.content.whiteEnderman.WhiteEnderman;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * The radiant-ore sibling of {@link ShadowOreEndermen}: breaking radiant end ore or a raw radiance
 * block angers the white endermen near the player, using the same rules as the shadow pair.
 */
@EventBusSubscriber
public final class RadianceOreEndermen {

	private RadianceOreEndermen() {}

	/** Whether a broken block should anger nearby white endermen. */
	public static boolean guarded(BlockState state) {
		return state.is(AllBlocks.RADIANT_END_ORE.get()) || state.is(AllBlocks.RAW_RADIANCE_BLOCK.get());
	}

	/**
	 * Lowest priority lets this run after every other listener. A break that any of them cancelled
	 * then angers no one.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onBreak(BreakBlockEvent event) {
		if (event.isCanceled())
			return;
		// Only the server level provokes endermen. Client-side copies of the event stop here.
		if (!(event.getLevel() instanceof ServerLevel level) || !guarded(event.getState()))
			return;
		angerNearbyWhiteEndermen(level, event.getPlayer());
	}

	/** Provokes nearby white endermen toward the mining player; returns how many were angered. */
	public static int angerNearbyWhiteEndermen(ServerLevel level, Player player) {
		// Uses the shadow rules: same 16-block reach, same creative, spectator and prismatic
		// exemptions. Only white endermen pass the guard test.
		return ShadowOreEndermen.anger(level, player, enderman -> enderman instanceof WhiteEnderman);
	}

}
