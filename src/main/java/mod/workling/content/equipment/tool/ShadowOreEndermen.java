package mod.workling.content.equipment.tool;

import java.util.List;
import java.util.function.Predicate;

import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.content.whiteEnderman.WhiteEnderman;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * The shadow-ore curse: breaking shadow end ore or a raw shadow block angers every non-white
 * enderman within 16 blocks of the player. Creative and spectator players, and players wearing any
 * prismatic armor piece, are spared.
 */
@EventBusSubscriber
public final class ShadowOreEndermen {

	/** The shadow curse's aggro radius, in blocks. */
	public static final double RADIUS = 16;

	private ShadowOreEndermen() {}

	/** Whether a broken block should anger nearby endermen. */
	public static boolean guarded(BlockState state) {
		return state.is(AllBlocks.SHADOW_END_ORE.get()) || state.is(AllBlocks.RAW_SHADOW_BLOCK.get());
	}

	/**
	 * Whether the player wears any piece of prismatic armor (helmet, chestplate, leggings, boots, or
	 * slime boots) in an armor slot.
	 */
	public static boolean wearsPrismatic(Player player) {
		// Checks every armor slot for all five prismatic items. One matching piece anywhere is
		// enough.
		for (EquipmentSlot slot : EquipmentSlotGroup.ARMOR)
			if (AllItems.PRISMATIC_HELMET.isIn(player.getItemBySlot(slot))
				|| AllItems.PRISMATIC_CHESTPLATE.isIn(player.getItemBySlot(slot))
				|| AllItems.PRISMATIC_LEGGINGS.isIn(player.getItemBySlot(slot))
				|| AllItems.PRISMATIC_BOOTS.isIn(player.getItemBySlot(slot))
				|| AllItems.PRISMATIC_SLIME_BOOTS.isIn(player.getItemBySlot(slot)))
				return true;
		return false;
	}

	/**
	 * Lowest priority lets this see cancellations by other listeners, so a cancelled break never
	 * angers endermen.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onBreak(BreakBlockEvent event) {
		if (event.isCanceled())
			return;
		if (!(event.getLevel() instanceof ServerLevel level) || !guarded(event.getState()))
			return;
		angerNearbyEndermen(level, event.getPlayer());
	}

	/** Provokes nearby endermen toward the mining player; returns how many were angered. */
	public static int angerNearbyEndermen(ServerLevel level, Player player) {
		return anger(level, player, enderman -> !(enderman instanceof WhiteEnderman));
	}

	/** Provokes the nearby endermen that pass the guard test; shared by both ore pairs. */
	public static int anger(ServerLevel level, Player player, Predicate<Enderman> guards) {
		// Exempt players are turned away before the entity search, so no endermen are scanned and
		// the count is 0.
		if (player.isCreative() || player.isSpectator() || wearsPrismatic(player))
			return 0;
		// The inflated box is a cube grown 16 blocks from each face of the player's box, not a
		// sphere. For a 0.6-wide player it spans 32.6 blocks.
		List<Enderman> endermen = level.getEntitiesOfClass(Enderman.class,
			player.getBoundingBox().inflate(RADIUS),
			enderman -> enderman.isAlive() && guards.test(enderman) && enderman.canAttack(player));
		for (Enderman enderman : endermen) {
			// The persistent target and timer keep the anger running. The setTarget call makes the
			// enderman attack at once.
			enderman.setPersistentAngerTarget(EntityReference.of(player));
			enderman.startPersistentAngerTimer();
			enderman.setTarget(player);
		}
		// Every enderman found was angered, so the list size is the angered count.
		return endermen.size();
	}

}
