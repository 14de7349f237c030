package mod.workling.content.equipment.jumpspeeder;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import mod.workling.AllItems;
import mod.workling.Workling;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Client screens for the jumpspeeder: the gear panel and the chest panel, both drawn over the
 *  shared frame texture with a 3D preview of the speeder on the left. */
public final class JumpspeederScreens {
	private JumpspeederScreens() {}

	/**
	 * The texture is a 512x256 sheet; TEX_W and TEX_H must match its real size, or every u/v below
	 * samples the wrong pixels.
	 */
	static final Identifier FRAME = Workling.asResource("textures/gui/golem_chest/workers.png");
	static final int TEX_W = 512, TEX_H = 256;
	/** Slot cell backdrop, drawn under each slot. */
	static final int CELL_U = 310, CELL_V = 192;
	/** Text colors shared by both panels. */
	static final int TEXT = 0xFFEDD8BB, TEXT_SHADOW = 0xFF3E2812, TITLE = 0xFF4A2D31;
	/** Default preview clip box and feet line, panel-relative. */
	static final int PV_X0 = 20, PV_Y0 = 35, PV_X1 = 98, PV_Y1 = 193, PV_FEET = 152;
	/** Smaller preview used by the gear panel, ending at its divider. */
	static final int HALF_Y = 112, HALF_FEET = 96, HALF_SIZE = 14, HALF_CENTER_FEET = 78;
	/** Padlock sprite drawn over slots that can't be filled. */
	static final int LOCK_U = 340, LOCK_V = 120;

	/** Shared base: frame backdrop and the 3D speeder preview. */
	abstract static class Base<M extends AbstractContainerMenu> extends AbstractContainerScreen<M> {
		/**
		 * Once set, this stays true for the life of this screen instance, so the preview is not
		 * retried.
		 */
		private boolean previewFailed;
		/**
		 * This state is reused every frame. fill() refills it, and the fields overridden below
		 * must be set again each frame.
		 */
		private final JumpspeederRenderer.State preview = new JumpspeederRenderer.State();

		Base(M menu, Inventory inv, Component title) {
			// The 286x204 panel size matches the full-frame blit in extractBackground.
			super(menu, inv, title, JumpspeederMenu.WIDTH, JumpspeederMenu.HEIGHT);
		}

		/** The speeder the preview draws (null when there is none). */
		abstract @Nullable Jumpspeeder speeder();

		/** Preview scale, clip bottom and feet line; panels override them to fit their layout. */
		int previewSize() { return 21; }

		int previewBottom() { return PV_Y1; }

		int previewFeet() { return PV_FEET; }


		/** Draws a region of the frame texture at a panel-relative position. */
		void blit(GuiGraphicsExtractor g, int x, int y, int u, int v, int w, int h) {
			g.blit(RenderPipelines.GUI_TEXTURED, FRAME, leftPos + x, topPos + y, u, v, w, h, TEX_W, TEX_H);
		}

		/** One cell under a slot (topLeft = item corner - 1). */
		void cell(GuiGraphicsExtractor g, int itemX, int itemY) {
			// The 18x18 cell reaches one pixel past each side of the 16px item.
			blit(g, itemX - 1, itemY - 1, CELL_U, CELL_V, 18, 18);
		}

		/** A faded ghost of an uninstalled part. */
		void ghost(GuiGraphicsExtractor g, ItemStack stack, int itemX, int itemY) {
			g.fakeItem(stack, leftPos + itemX, topPos + itemY);
			// The 0xA0-alpha fill darkens the fake item so it reads as empty, not installed.
			g.fill(leftPos + itemX, topPos + itemY, leftPos + itemX + 16, topPos + itemY + 16, 0xA0302820);
		}

		/** Panel label: drop shadow + text. */
		void label(GuiGraphicsExtractor g, Component text, int x, int y) {
			// The shadow is drawn first and one pixel down-right, so the real text lands on top.
			g.text(font, text, x + 1, y + 1, TEXT_SHADOW, false);
			g.text(font, text, x, y, TEXT, false);
		}

		@Override
		public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
			super.extractBackground(g, mx, my, pt);
			blit(g, 0, 0, 0, 0, JumpspeederMenu.WIDTH, JumpspeederMenu.HEIGHT);
			drawSpeeder(g, mx, my);
		}

		private void drawSpeeder(GuiGraphicsExtractor g, int mx, int my) {
			Jumpspeeder j = speeder();
			if (j == null || previewFailed)
				return;
			// This is the clip box's horizontal middle on screen: leftPos + (20 + 98) / 2 =
			// leftPos + 59.
			float centerX = (leftPos + PV_X0 + leftPos + PV_X1) / 2f;
			// atan keeps the turn bounded however far the mouse is. A mouse 40px right of centre
			// gives atan(-1) ≈ -0.785, so yaw ≈ 150 - 31.
			float yawInput = (float) Math.atan((centerX - mx) / 40f);
			// Pitch is measured from a point 30px above the feet line, roughly the model's middle.
			float pitchInput = (float) Math.atan((topPos + previewFeet() - 30 - my) / 40f);
			try {
				JumpspeederRenderer.fill(j, preview, 1f);
				preview.entityType = j.getType();
				preview.boundingBoxHeight = j.getBbHeight();
				preview.boundingBoxWidth = j.getBbWidth();
				preview.ageInTicks = j.tickCount;
				// No shadow, outline, hurt flash or steering lean in the preview.
				preview.shadowPieces.clear();
				preview.outlineColor = 0;
				preview.hurt = 0f;
				preview.steer = 0f;
				// Turn the model toward the mouse: yaw follows the horizontal offset, the tilt
				// follows the vertical offset.
				preview.yRot = 150f + yawInput * 40f;
				// The GUI y axis points down, so the model is turned half a turn about Z to stand
				// upright.
				Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
				// This gives a base tilt of -12° plus up to ±15°·(π/2) from the mouse, so about
				// -35.6° to +11.6°.
				Quaternionf eye = new Quaternionf().rotateX((float) Math.toRadians(-12f + pitchInput * 15f));
				pose.mul(eye);
				// Shift the model so its feet land on previewFeet() inside the clip box: the offset is
				// taken from the box's vertical middle on screen, topPos added at both edges as for centerX.
				int sz = previewSize();
				float floorY = topPos + previewFeet() - ((topPos + PV_Y0 + topPos + previewBottom()) / 2f);
				float yOff = floorY / sz - preview.boundingBoxHeight / 2f;
				// The last four arguments are the clip rectangle; previewBottom() lets a panel
				// shorten it.
				g.entity(preview, sz,
						new Vector3f(0f, preview.boundingBoxHeight / 2f + yOff, 0f),
						pose, eye,
						leftPos + PV_X0, topPos + PV_Y0, leftPos + PV_X1, topPos + previewBottom());
			} catch (RuntimeException e) {
				// Disable the preview after the first failure instead of failing every frame.
				previewFailed = true;
				Workling.LOGGER.error("Jumpspeeder preview could not render", e);
			}
		}

		@Override
		protected void extractLabels(GuiGraphicsExtractor g, int mx, int my) {
			g.text(font, title, 24, 16, TITLE, false);
		}
	}

	/** Gear panel: fairing and mechanics slots, stats, the chest storage and the lock key. */
	public static class Gear extends Base<JumpspeederMenu> {
		public Gear(JumpspeederMenu menu, Inventory inv, Component title) {
			super(menu, inv, title);
		}

		@Override
		@Nullable Jumpspeeder speeder() {
			return menu.speeder;
		}

		/** The ghost item for each empty fairing slot. */
		private static final List<Supplier<ItemStack>> GHOSTS = List.of(
				() -> new ItemStack(AllItems.FAIRING.get(FairingPart.HEADLIGHT).get(FairingMetal.COPPER).get()),
				() -> new ItemStack(AllItems.FAIRING.get(FairingPart.TANK).get(FairingMetal.COPPER).get()),
				() -> new ItemStack(AllItems.FAIRING.get(FairingPart.SIDE_COVERS).get(FairingMetal.COPPER).get()),
				() -> new ItemStack(AllItems.FAIRING.get(FairingPart.FENDERS).get(FairingMetal.COPPER).get()),
				() -> new ItemStack(AllItems.FAIRING.get(FairingPart.SEAT).get(FairingMetal.COPPER).get()));

		/**
		 * The divider reuses the text shadow colour.
		 */
		private static final int DIVIDER = TEXT_SHADOW;
		private static final int PANEL_X0 = 18, PANEL_X1 = 100, PANEL_Y1 = 195;
		/** Wood backdrop for the area below the preview. */
		private static final int WOOD_U = 110, WOOD_V = 42;
		private static final int FADE = 0x90714A40;

		@Override
		int previewBottom() { return HALF_Y; }

		@Override
		int previewFeet() { return HALF_CENTER_FEET; }

		@Override
		int previewSize() { return HALF_SIZE; }

		@Override
		public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
			super.extractBackground(g, mx, my, pt); // frame + preview strip
			// Wood backdrop below the preview, then a divider line under the preview.
			blit(g, 18, 114, WOOD_U, WOOD_V, 82, 60);
			// This second band starts 12 rows lower in the texture and fills 174..195, ending at
			// PANEL_Y1.
			blit(g, 18, 174, WOOD_U, WOOD_V + 12, 82, 21);
			// This is a one-pixel line just below the preview's clip bottom (HALF_Y).
			g.fill(leftPos + PANEL_X0, topPos + HALF_Y + 1, leftPos + PANEL_X1, topPos + HALF_Y + 2, DIVIDER);
			if (!menu.chestOn())
				fadedChest(g);
			// A cell per gear slot; empty slots show a ghost of the expected part, the radiator
			// and water slots a lock.
			for (int i = 0; i < Jumpspeeder.GEAR_SIZE; i++) {
				Slot s = menu.slots.get(i);
				cell(g, s.x, s.y);
				if (s.hasItem())
					continue;
				// Container slot indices, not menu indices, decide which ghost or lock is shown.
				int gi = s.getContainerSlot();
				if (gi == Jumpspeeder.RADIATOR_SLOT || gi == Jumpspeeder.WATER_SLOT)
					lock(g, s.x, s.y);
				else {
					// Indices below PARTS pick from GHOSTS, so GHOSTS needs at least PARTS
					// entries. Any index not matched here falls through to the fuel tank.
					ItemStack ghostStack = gi < Jumpspeeder.PARTS ? GHOSTS.get(gi).get()
							: gi == Jumpspeeder.ENGINE_SLOT ? AllItems.STEAM_JETPACK_ENGINE.asStack()
							: gi == Jumpspeeder.CHEST_SLOT ? AllItems.MOTORCYCLE_CHEST.asStack()
							: AllItems.FUEL_TANK.asStack();
					ghost(g, ghostStack, s.x, s.y);
				}
			}
			// Storage cells cover menu slots STORAGE_FIRST up to, but not including, INV_FIRST.
			if (menu.chestOn())
				for (int i = JumpspeederMenu.STORAGE_FIRST; i < JumpspeederMenu.INV_FIRST; i++)
					cell(g, menu.slots.get(i).x, menu.slots.get(i).y);
			drawKey(g, mx, my);
		}

		/** Large faded chest shown in the storage area while no chest is installed. */
		private void fadedChest(GuiGraphicsExtractor g) {
			// The box starts one pixel before the item position, and 54 = 3 × 18, three cells
			// wide.
			final int x = leftPos + JumpspeederMenu.STORAGE_X - 1, y = topPos + JumpspeederMenu.STORAGE_Y - 1, size = 54;
			Matrix3x2fStack pose = g.pose();
			pose.pushMatrix();
			pose.translate(x + 3, y + 3);
			pose.scale(3f, 3f); // the 48px item sits centered in the 54px box
			g.fakeItem(AllItems.MOTORCYCLE_CHEST.asStack(), 0, 0);
			pose.popMatrix();
			// The translucent fill is drawn after the item so it fades it.
			g.fill(x, y, x + size, y + size, FADE);
		}

		/** Dark tile over a gear slot plus a half-scale padlock. */
		private void lock(GuiGraphicsExtractor g, int itemX, int itemY) {
			int x = leftPos + itemX, y = topPos + itemY;
			g.fill(x, y, x + 16, y + 16, 0xA0101010);
			Matrix3x2fStack pose = g.pose();
			pose.pushMatrix();
			// The 15x16 padlock is halved to about 8x8, and the 4px offset centres it in the 16px
			// slot.
			pose.translate(x + 4, y + 4);
			pose.scale(0.5f, 0.5f);
			g.blit(RenderPipelines.GUI_TEXTURED, FRAME, 0, 0, LOCK_U, LOCK_V, 15, 16, TEX_W, TEX_H);
			pose.popMatrix();
		}

		// Positions of the performance and fuel readouts.
		private static final int PERF_X = 200, FUEL_CENTER = 250;

		@Override
		protected void extractLabels(GuiGraphicsExtractor g, int mx, int my) {
			super.extractLabels(g, mx, my);
			label(g, Component.translatable("workling.jumpspeeder.menu.fairing"), 105, 34);
			label(g, Component.translatable("workling.jumpspeeder.menu.mechanics"), 105, 72);
			Jumpspeeder j = menu.speeder;
			if (j == null)
				return;
			// Performance is a fraction, so 0.87 shows as "87%".
			label(g, Component.literal(Math.round(j.performance() * 100f) + "%"), PERF_X, 50);
			int cap = j.fuelCapacity();
			// Dash when there is no fuel capacity at all.
			Component fuel = Component.literal(cap <= 0 ? "-" : Math.round(100f * j.fuel() / cap) + "%");
			// This centres the text on FUEL_CENTER. For example, fuel 300 of cap 400 shows "75%".
			label(g, fuel, FUEL_CENTER - font.width(fuel) / 2, 88);
		}

		static final Identifier KEY = Workling.asResource("textures/gui/jumpspeeder_key.png");
		/** Panel-relative position and size of the lock key button. */
		static final int KEY_X = 262, KEY_Y = 12, KEY_W = 15, KEY_H = 16;
		static final int KEY_TEX_W = 30, KEY_TEX_H = 32; // locked/open side by side, hover row below

		private boolean overKey(double x, double y) {
			return isHovering(KEY_X, KEY_Y, KEY_W, KEY_H, x, y);
		}

		private void drawKey(GuiGraphicsExtractor g, int mx, int my) {
			boolean locked = menu.speeder != null && menu.speeder.locked();
			// The u offset picks the locked (0) or open (15) image, and hovering moves to the
			// second row. With no speeder the key shows open.
			g.blit(RenderPipelines.GUI_TEXTURED, KEY, leftPos + KEY_X, topPos + KEY_Y,
					locked ? 0 : KEY_W, overKey(mx, my) ? KEY_H : 0, KEY_W, KEY_H, KEY_TEX_W, KEY_TEX_H);
		}

		@Override
		public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
			// The button is applied locally first. The server is only told, and the sound only
			// played, when the local menu accepts it.
			if (overKey(click.x(), click.y()) && minecraft != null && minecraft.player != null
					&& minecraft.gameMode != null) {
				if (menu.clickMenuButton(minecraft.player, JumpspeederMenu.BUTTON_LOCK)) {
					minecraft.gameMode.handleInventoryButtonClick(menu.containerId, JumpspeederMenu.BUTTON_LOCK);
					minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
				}
				// The click is consumed even when rejected, so it never reaches a slot under the
				// key.
				return true;
			}
			return super.mouseClicked(click, doubled);
		}

		@Override
		protected void extractTooltip(GuiGraphicsExtractor g, int mx, int my) {
			super.extractTooltip(g, mx, my);
			// The item tooltip drawn by super takes priority over the panel hints.
			if (hoveredSlot != null && hoveredSlot.hasItem())
				return;
			Component tip = null;
			if (overKey(mx, my) && menu.speeder != null) {
				// The lock key has its own two-line tooltip: status on top, explanation below.
				boolean locked = menu.speeder.locked();
				g.setTooltipForNextFrame(font, List.of(
						Component.translatable(locked ? "workling.jumpspeeder.lock.tooltip.locked" : "workling.jumpspeeder.lock.tooltip.open"),
						Component.translatable(locked ? "workling.jumpspeeder.lock.tooltip.locked.1" : "workling.jumpspeeder.lock.tooltip.open.1")), Optional.empty(), mx, my);
				return;
			}
			// These hover boxes surround the readouts drawn at (200, 50) and (236..264, 88).
			if (isHovering(PERF_X, 46, 28, 16, mx, my))
				tip = Component.translatable("workling.jumpspeeder.menu.performance");
			else if (isHovering(236, 86, 28, 12, mx, my))
				tip = Component.translatable("workling.jumpspeeder.menu.fuel");
			else if (hoveredSlot != null && hoveredSlot.index < Jumpspeeder.GEAR_SIZE) {
				tip = Component.translatable("workling.jumpspeeder.slot." + slotKey(hoveredSlot.getContainerSlot()));
			}
			if (tip != null)
				g.setTooltipForNextFrame(font, List.of(tip), Optional.empty(), mx, my);
		}

		private static String slotKey(int i) {
			// FairingPart order must match the first PARTS container slots.
			if (i < Jumpspeeder.PARTS) return FairingPart.values()[i].id();
			if (i == Jumpspeeder.ENGINE_SLOT) return "thruster";
			if (i == Jumpspeeder.WATER_SLOT) return "water_tank";
			if (i == Jumpspeeder.RADIATOR_SLOT) return "radiator";
			// Any other index is named "tank".
			return i == Jumpspeeder.CHEST_SLOT ? "chest" : "tank";
		}
	}

	/** Chest panel: the preview plus cells under the first nine slots. */
	public static class Chest extends Base<JumpspeederChestMenu> {
		public Chest(JumpspeederChestMenu menu, Inventory inv, Component title) {
			super(menu, inv, title);
		}

		@Override
		@Nullable Jumpspeeder speeder() {
			return menu.speeder;
		}

		@Override
		public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
			super.extractBackground(g, mx, my, pt);
			// Only the first nine menu slots get a cell backdrop.
			for (int i = 0; i < Jumpspeeder.STORAGE_SIZE; i++)
				cell(g, menu.slots.get(i).x, menu.slots.get(i).y);
		}
	}
	static Minecraft mc() {
		return Minecraft.getInstance();
	}
}
