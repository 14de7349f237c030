package mod.workling.content.equipment.jumpspeeder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mod.workling.AllItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Speeder-to-speeder towing with a minecart coupling: the first click selects a speeder, the
 *  second click hooks the selected speeder to the one clicked. Creative players keep the coupling. */
@EventBusSubscriber
public final class JumpspeederTow {
	private JumpspeederTow() {}

	/** Speeder selected by each player's first click; kept in memory only. */
	private static final Map<UUID, UUID> SELECTED = new HashMap<>();

	/** Handles a coupling click on a speeder; returns true when two speeders were hooked. */
	public static boolean clicked(Player player, Jumpspeeder speeder) {
		// On the client nothing is recorded and no hook happens.
		if (!(speeder.level() instanceof ServerLevel level))
			return false;
		UUID pendingId = SELECTED.get(player.getUUID());
		// A stored speeder counts only if it is still found in this level and alive. Clicking the
		// same speeder again is treated as a fresh first click.
		Jumpspeeder pending = pendingId != null && level.getEntity(pendingId) instanceof Jumpspeeder j && j.isAlive() && j != speeder ? j : null;
		if (pending == null) {
			if (speeder.towing() || speeder.towed()) {
				// Already part of a tow: clear the selection.
				SELECTED.remove(player.getUUID());
				status(player, "workling.jumpspeeder.tow.only_one");
				return false;
			}
			// First click: remember this speeder.
			SELECTED.put(player.getUUID(), speeder.getUUID());
			highlight(level, speeder);
			return false;
		}
		// The selection is cleared before validating, so a rejected second click starts over.
		SELECTED.remove(player.getUUID());
		// An empty string means the tow is allowed; otherwise it is the translation key shown to
		// the player.
		String rejected = Jumpspeeder.canTow(pending, speeder);
		if (!rejected.isEmpty()) {
			status(player, rejected);
			return false;
		}
		Jumpspeeder.hook(pending, speeder);
		highlight(level, speeder);
		// The coupling is taken only after a successful hook.
		if (!player.isCreative())
			consumeCoupling(player);
		return true;
	}

	/** Drops the player's selection. */
	public static void forget(Player player) {
		SELECTED.remove(player.getUUID());
	}

	/** Consumes one coupling from whichever hand holds it first. */
	private static void consumeCoupling(Player player) {
		// The main hand is checked before the off hand. If neither holds a coupling, nothing is
		// taken.
		for (InteractionHand hand : InteractionHand.values()) {
			ItemStack held = player.getItemInHand(hand);
			if (AllItems.MINECART_COUPLING.isIn(held)) {
				held.shrink(1);
				return;
			}
		}
	}

	/** Red rejection message on the action bar. */
	private static void status(Player player, String key) {
		player.sendOverlayMessage(Component.translatable(key).withStyle(ChatFormatting.RED));
	}

	/** End-rod particle burst around the speeder. */
	private static void highlight(ServerLevel level, Jumpspeeder speeder) {
		AABB box = speeder.getBoundingBox();
		// This sends 40 particles, spread a third of the box size on each axis, at speed 0.01.
		level.sendParticles(ParticleTypes.END_ROD, box.getCenter().x, box.getCenter().y, box.getCenter().z,
				40, box.getXsize() / 3, box.getYsize() / 3, box.getZsize() / 3, 0.01);
	}

	@SubscribeEvent
	public static void playerTick(PlayerTickEvent.Post event) {
		Player player = event.getEntity();
		if (player.level().isClientSide() || !SELECTED.containsKey(player.getUUID()))
			return;
		// Holding a coupling keeps the selection alive; putting it away ends it.
		if (AllItems.MINECART_COUPLING.isIn(player.getMainHandItem())
				|| AllItems.MINECART_COUPLING.isIn(player.getOffhandItem()))
			return;
		SELECTED.remove(player.getUUID());
	}
}
