/*
 * Keeps one shared helper that plays a player's right-click on a block face, for use by game
 * tests.
 */
package mod.workling.infrastructure.gametest.tests;

import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Regression tests of 0.2.28-beta1. Only the click that later tests share is kept here.
 */
public class TestRelease028Beta1 {

	/**
	 * Right-clicks the centre of {@code face} of the block at {@code rel} with {@code held} (that
	 * very stack) in the main hand, through the player's whole use-item-on route: the right-click
	 * event, the block's use unless sneaking, then the item's use, which places blocks.
	 */
	public static void click(WorklingGameTestHelper helper, ServerPlayer player, BlockPos rel, ItemStack held,
			Direction face) {
		// rel is relative to the test structure.
		BlockPos pos = helper.absolutePos(rel);
		// The stack itself goes into the hand, so any change the use makes to it can be seen
		// through the caller's reference.
		player.setItemInHand(InteractionHand.MAIN_HAND, held);
		// The hit point is the block centre plus half a block along the face normal; for example,
		// UP on block (4, 5, 6) gives (4.5, 6.0, 6.5).
		Vec3 hit = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
		// The final false marks the hit as not inside the block.
		player.gameMode.useItemOn(player, helper.getLevel(), held, InteractionHand.MAIN_HAND,
			new BlockHitResult(hit, face, pos, false));
	}
}
