package mod.workling.content.equipment.jumpspeeder;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import mod.workling.Workling;

import net.createmod.catnip.api.client.network.ClientNetworkHelper;
import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/** Client half of the Jumpspeeder: input sampling, the camera flip, the HUD, and the rider pose. */
public final class JumpspeederClient {

	private JumpspeederClient() {}

	public static void init() {
		// Returns NONE unless the local player is the pilot. Each sample also sends the descend
		// and strafe keys, but each of those is sent only when it changes.
		Jumpspeeder.clientControls = speeder -> {
			LocalPlayer player = Minecraft.getInstance().player;
			if (player == null || speeder.getControllingPassenger() != player)
				return Jumpspeeder.Controls.NONE;
			Input keys = player.input.keyPresses;
			boolean pinch = Minecraft.getInstance().gui.screen() == null
					&& InputConstants.isKeyDown(226);
			boolean fastDown = DESCEND != null && DESCEND.isDown()
					&& Minecraft.getInstance().gui.screen() == null;
			sendDescend(speeder, fastDown);
			// Strafing rides on the drop and inventory keys while no screen is open.
			Options options = Minecraft.getInstance().options;
			// A screen being open masks every extra key, so typing in a screen never steers,
			// strafes or descends.
			boolean free = Minecraft.getInstance().gui.screen() == null;
			boolean strafeLeft = free && options.keyDrop.isDown();
			boolean strafeRight = free && options.keyInventory.isDown();
			// Right counts +1 and left −1, so holding both gives 0, which is the same as holding
			// neither.
			sendStrafe(speeder, (strafeRight ? 1 : 0) - (strafeLeft ? 1 : 0));
			return new Jumpspeeder.Controls(keys.forward(), keys.backward(), keys.left(),
					keys.right(), keys.jump(), keys.sprint(), pinch, fastDown, strafeLeft,
					strafeRight);
		};
		Jumpspeeder.impactSink = (speeder, speed) -> ClientNetworkHelper.INSTANCE.sendToServer(
				new JumpspeederImpactPacket(speeder.getId(), speed));
		Jumpspeeder.cruiseSink = (speeder, on) -> ClientNetworkHelper.INSTANCE.sendToServer(
				new JumpspeederCruisePacket(speeder.getId(), on));
		NeoForge.EVENT_BUS.addListener(JumpspeederClient::hidePlayerList);
		NeoForge.EVENT_BUS.addListener(JumpspeederClient::camera);
		NeoForge.EVENT_BUS.addListener(JumpspeederClient::swallowDropAndInventory);
	}

	// -- strafe --

	/** Last side sent, and for which speeder. -1 forgets the speeder, so hopping
	 *  back on re-sends the strafe. */
	private static int strafeSentFor = -1;
	private static int strafeSent;

	private static void sendStrafe(Jumpspeeder speeder, int side) {
		// A new speeder id resets the remembered side to 0. A held side is then sent to the new
		// speeder, while 0 is not sent again.
		if (strafeSentFor != speeder.getId()) {
			strafeSentFor = speeder.getId();
			strafeSent = 0;
		}
		if (side == strafeSent)
			return;
		strafeSent = side;
		ClientNetworkHelper.INSTANCE.sendToServer(new JumpspeederStrafePacket(speeder.getId(), side));
	}

	/** While piloting, the vanilla drop, inventory and player-list clicks are swallowed; the
	 *  player-list key works as the horn instead. */
	private static void swallowDropAndInventory(ClientTickEvent.Pre event) {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		if (player == null || mc.gui.screen() != null
				|| !(player.getVehicle() instanceof Jumpspeeder speeder)
				|| speeder.getControllingPassenger() != player) {
			// Player-list clicks are drained while not piloting too, so presses made on foot do
			// not pile up.
			while (mc.options.keyPlayerList.consumeClick()) {
			}
			// With no player, nothing can be sent, so the horn state is only forgotten. Otherwise
			// the last speeder is told the horn is released.
			if (player == null) {
				hornSent = false;
				hornSentFor = -1;
			} else {
				sendHorn(null, false);
			}
			return;
		}
		while (mc.options.keyDrop.consumeClick()) {
		}
		while (mc.options.keyInventory.consumeClick()) {
		}
		while (mc.options.keyPlayerList.consumeClick()) {
		}
		// The horn follows whether the key is held, not its clicks. Clicks are drained above so
		// vanilla never sees them.
		sendHorn(speeder, mc.options.keyPlayerList.isDown());
	}

	/** Last horn state sent, and for which speeder. Transitions only, so holding the key
	 *  costs one packet, not one per tick. -1 forgets the speeder. */
	private static int hornSentFor = -1;
	private static boolean hornSent;

	private static void sendHorn(@Nullable Jumpspeeder speeder, boolean horn) {
		// A null speeder means "the last one honked". With hornSentFor at -1, nothing is sent.
		int id = speeder == null ? hornSentFor : speeder.getId();
		// Example: honking on 12, then piloting 15 with the key held sends (12, off) and then (15,
		// on).
		if (hornSent && id != hornSentFor && hornSentFor >= 0)
			// Switched speeders mid-honk: silence the one that was honking.
			ClientNetworkHelper.INSTANCE.sendToServer(new JumpspeederHornPacket(hornSentFor, false));
		if (id >= 0 && (horn != hornSent || id != hornSentFor))
			ClientNetworkHelper.INSTANCE.sendToServer(new JumpspeederHornPacket(id, horn));
		// With no id the state stays false, so a later speeder gets no spurious "off".
		hornSent = horn && id >= 0;
		hornSentFor = id;
	}

	/** The player-list key is the horn while piloting, so the tab list stays hidden then. */
	private static void hidePlayerList(RenderGuiLayerEvent.Pre event) {
		if (!event.getName().equals(VanillaGuiLayers.TAB_LIST))
			return;
		Minecraft mc = Minecraft.getInstance();
		if (mc.player != null && mc.player.getVehicle() instanceof Jumpspeeder speeder
				&& speeder.getControllingPassenger() == mc.player)
			event.setCanceled(true);
	}

	// -- the descend key --

	/** Last descend state sent, and for which speeder - so a mounting change re-sends the key. */
	private static int descendSentFor = -1;
	private static boolean descendSent;
	@Nullable
	public static KeyMapping DESCEND;

	private static void registerKeys(RegisterKeyMappingsEvent event) {
		DESCEND = new KeyMapping("workling.keyinfo.jumpspeeder_descend", KeyConflictContext.IN_GAME,
				InputConstants.Type.KEYBOARD, 27,
				new KeyMapping.Category(Workling.asResource("main")));
		event.register(DESCEND);
	}

	private static void sendDescend(Jumpspeeder speeder, boolean descending) {
		if (descendSentFor != speeder.getId()) {
			descendSentFor = speeder.getId();
			descendSent = false;
		}
		if (descending == descendSent)
			return;
		descendSent = descending;
		ClientNetworkHelper.INSTANCE.sendToServer(
				new JumpspeederDescendPacket(speeder.getId(), descending));
	}

	// -- rider render state --

	private static final ContextKey<Jumpspeeder> RIDING =
			new ContextKey<>(Workling.asResource("jumpspeeder_riding"));
	/** Set by leanRider when it pushed a pose, so unleanRider pops exactly that one. */
	private static final ContextKey<Boolean> LEANED =
			new ContextKey<>(Workling.asResource("jumpspeeder_leaned"));

	public static void register(IEventBus modEventBus) {
		modEventBus.addListener(JumpspeederClient::registerKeys);

		// Every living render state records the speeder its entity rides, or null, so leanRider
		// can read it without the entity.
		modEventBus.addListener((RegisterRenderStateModifiersEvent event) -> event.registerEntityModifier(
				LivingEntityRenderer.class,
				(entity, state) -> state.setRenderData(RIDING,
						entity.getVehicle() instanceof Jumpspeeder s ? s : null)));

		// LOWEST makes this run after the other Pre listeners. Each pose it pushes is popped by
		// unleanRider on Post.
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, JumpspeederClient::leanRider);
		NeoForge.EVENT_BUS.addListener(JumpspeederClient::unleanRider);
	}

	/** Tilts the rider with the speeder's lean and roll, pivoting around the saddle. */
	private static void leanRider(RenderLivingEvent.Pre<?, ?, ?> event) {
		LivingEntityRenderState state = event.getRenderState();
		Jumpspeeder speeder = state.getRenderData(RIDING);
		// Clear the flag first, so a flag left on the state cannot make unleanRider pop a pose
		// this frame never pushed.
		state.setRenderData(LEANED, null);
		if (speeder == null)
			return;
		float pt = event.getPartialTick();
		float pitch = Mth.lerp(pt, speeder.leanO, speeder.lean);
		float roll = speeder.roll(pt);
		// No tilt means no push. LEANED stays null and Post pops nothing.
		if (pitch == 0 && roll == 0)
			return;
		float lift = Mth.lerp(pt, speeder.liftO, speeder.lift);
		Vec3 pos = speeder.getPosition(pt);
		double dx = pos.x - state.x;
		// The pivot sits 0.75 above the speeder at full lift and drops by 0.484375 at zero lift,
		// to 0.265625.
		double dy = pos.y + 0.75 - (1 - lift) * Jumpspeeder.REST_DROP - state.y;
		double dz = pos.z - state.z;
		// Converts the entity yaw into the pose-stack heading used for the rotations below.
		float yaw = 180f - speeder.getYRot(pt);
		PoseStack poseStack = event.getPoseStack();
		poseStack.pushPose();
		// Order matters: move to the saddle, face the speeder's heading, pitch and roll, turn
		// back, then move back. The tilt then follows the speeder's own axes around the saddle.
		poseStack.translate(dx, dy, dz);
		poseStack.rotateDegrees(Axis.YP, yaw);
		poseStack.rotateDegrees(Axis.XP, -pitch);
		poseStack.rotateDegrees(Axis.ZP, roll);
		poseStack.rotateDegrees(Axis.YP, -yaw);
		poseStack.translate(-dx, -dy, -dz);
		state.setRenderData(LEANED, true);
	}

	private static void unleanRider(RenderLivingEvent.Post<?, ?, ?> event) {
		// Pops only what leanRider pushed, keeping pushes and pops paired.
		if (event.getRenderState().getRenderData(LEANED) == null)
			return;
		event.getRenderState().setRenderData(LEANED, null);
		event.getPoseStack().popPose();
	}

	// -- the camera --

	@Nullable
	private static CameraType cameraBefore;

	/** Switches to third-person-back on mount and restores the previous camera on dismount;
	 *  also forgets the sent strafe and descend state once this player no longer pilots. */
	private static void camera(ClientTickEvent.Post event) {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		// riding includes pillion seats, so passengers also get the camera switch. The sent-state
		// reset below applies to anyone not piloting.
		boolean riding = player != null && player.getVehicle() instanceof Jumpspeeder;
		if (player == null || !(player.getVehicle() instanceof Jumpspeeder s)
				|| s.getControllingPassenger() != player) {
			strafeSentFor = -1;
			descendSentFor = -1;
		}
		// A non-null cameraBefore marks that the camera was already switched, so the switch and
		// the restore each happen once per ride.
		if (riding && cameraBefore == null) {
			cameraBefore = mc.options.getCameraType();
			mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
		} else if (!riding && cameraBefore != null) {
			mc.options.setCameraType(cameraBefore);
			cameraBefore = null;
		}
	}

	// -- the fuel gauge and speed dial HUD layer --

	public static final GuiLayer FUEL_HUD = JumpspeederClient::renderFuel;

	/** The eased needle share, so the dial does not jitter. */
	private static float shownShare;

	private static void renderFuel(GuiGraphicsExtractor g, DeltaTracker deltaTracker) {
		Minecraft mc = Minecraft.getInstance();
		Player player = mc.player;
		if (player == null || mc.gui.hud.isHidden() || player.isSpectator())
			return;
		if (!(player.getVehicle() instanceof Jumpspeeder speeder))
			return;

		// Step left past what vanilla draws beside the hotbar: 29 for an offhand slot, 22 for the
		// attack indicator.
		int left = g.guiWidth() / 2 - 91; // the hotbar's left edge
		HumanoidArm offhandArm = player.getMainArm().getOpposite();
		if (!player.getOffhandItem().isEmpty() && offhandArm == HumanoidArm.LEFT)
			left -= 29;
		if (offhandArm == HumanoidArm.RIGHT
				&& mc.options.attackIndicator().get() == AttackIndicatorStatus.HOTBAR)
			left -= 22;

		final int w = 7;
		final int h = 22;
		// The gauge sits 3 px left of that edge. The speed dial sits 3 px further left again.
		final int x = left - 3 - w;
		int y = g.guiHeight() - h;
		// The dial is drawn before the capacity check, so it still shows on a speeder without fuel
		// capacity.
		renderSpeed(g, mc, speeder, x);
		int capacity = speeder.fuelCapacity();
		if (capacity <= 0)
			return;
		// Example: 50 of 200 fuel gives 0.25, so 5 of the 20 inner pixels are filled.
		float level = Math.clamp((float) speeder.fuel() / capacity, 0f, 1f);

		g.fill(x, y, x + w, y + h, 0xFF000000); // frame
		g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF3A3A3A); // empty well
		int inner = h - 2;
		int filled = Math.round(inner * level);
		// Example: 1 of 1000 rounds to 0 pixels, so it is bumped to 1. Only a truly empty tank
		// shows empty.
		if (filled == 0 && speeder.fuel() > 0)
			filled = 1; // any fuel left shows at least one pixel
		if (filled > 0) {
			// Colour bands change below 0.2 and below 0.5.
			int color = level < 0.2f ? 0xFFD8432B : level < 0.5f ? 0xFFE8B425 : 0xFF6FCB2C;
			int top = y + 1 + inner - filled;
			g.fill(x + 1, top, x + w - 1, y + h - 1, color);
			g.fill(x + 1, top, x + 2, y + h - 1, 0x40FFFFFF); // lighter edge
		}
		// Quarter ticks over the well.
		for (int q = 1; q < 4; q++) {
			// For inner 20, the ticks land 5, 10 and 15 pixels above the well's bottom.
			int my = y + 1 + inner - Math.round(inner * q / 4f);
			g.fill(x + 1, my, x + 3, my + 1, 0x60000000);
		}
	}

	// -- the speedometer, left of the fuel gauge --

	private static final Identifier DIAL = Workling.asResource(
			"textures/gui/jumpspeeder_speedometer.png");
	static final int DIAL_W = 22, DIAL_H = 13, NEEDLE = 7;
	static final float PIVOT_X = 11f, PIVOT_Y = 9.5f;
	static final int DIAL_NEEDLE = 0xFFC8302C;

	private static void renderSpeed(GuiGraphicsExtractor g, Minecraft mc, Jumpspeeder speeder,
			int gaugeX) {
		// Horizontal displacement per tick against the speeder's top speed.
		double dx = speeder.getX() - speeder.xo;
		double dz = speeder.getZ() - speeder.zo;
		double max = speeder.topSpeed();
		// Share is the horizontal distance moved this tick divided by top speed, clamped to 0..1.
		// Vertical motion is ignored.
		float share = max <= 0 ? 0f : (float) Mth.clamp(Math.sqrt(dx * dx + dz * dz) / max, 0, 1);
		// Each call closes a quarter of the gap. From 0 toward 1 that reads 0.25, 0.4375, 0.578…
		shownShare += (share - shownShare) * 0.25f; // easing
		if (shownShare < 0.005f)
			shownShare = 0f; // settle at exact rest

		int x0 = gaugeX - 3 - DIAL_W;
		int y0 = g.guiHeight() - DIAL_H; // same base as the fuel well
		g.blit(RenderPipelines.GUI_TEXTURED, DIAL, x0, y0, 0, 0, DIAL_W, DIAL_H, DIAL_W, DIAL_H);

		// The needle, stepped in half-pixel radii from the pivot.
		float cx = x0 + PIVOT_X, cy = y0 + PIVOT_Y;
		double angle = Math.toRadians(needleAngle(shownShare));
		// Radii run from 2 to 6.5 in half-pixel steps, giving 10 dots. The −0.5 centres each dot
		// on its pixel.
		for (int i = 4; i < 14; i++) {
			float r = i / 2f;
			int px = Math.round(cx + (float) Math.cos(angle) * r - 0.5f);
			int py = Math.round(cy - (float) Math.sin(angle) * r - 0.5f);
			g.fill(px, py, px + 1, py + 1, DIAL_NEEDLE);
		}
	}

	/** Needle angle in degrees: 180 (pointing left) at rest, 0 (pointing right) at top speed. */
	public static float needleAngle(float share) {
		// Example: share 0.5 gives 90, so the needle points straight up.
		return 180f * (1f - Mth.clamp(share, 0f, 1f));
	}

	// -- the seated pose --

	public static final float PILOT_ARM_X = -1.357f;
	public static final float PILOT_ARM_Y = 0.663f;
	public static final float PILOT_LEG_X = -0.973f;
	public static final float PILOT_LEG_Y = 0.63f;
	public static final float PILLION_ARM_X = -0.329f;
	public static final float PILLION_ARM_Y = 0.165f;
	public static final float PILLION_LEG_X = -0.765f;
	public static final float PILLION_LEG_Y = 0.935f;

	/** Poses the rider's limbs for the pilot or pillion seat; the pilot also turns with the steering. */
	public static void pose(Player player, HumanoidModel<?> model) {
		// Does nothing for players not on a speeder.
		if (!(player.getVehicle() instanceof Jumpspeeder speeder))
			return;
		boolean pillion = speeder.isPillion(player);
		float armX = pillion ? PILLION_ARM_X : PILOT_ARM_X;
		float armY = pillion ? PILLION_ARM_Y : PILOT_ARM_Y;
		float legX = pillion ? PILLION_LEG_X : PILOT_LEG_X;
		float legY = pillion ? PILLION_LEG_Y : PILOT_LEG_Y;
		model.body.xRot = 0;
		model.rightArm.xRot = armX;
		model.rightArm.yRot = armY;
		model.rightArm.zRot = 0;
		model.leftArm.xRot = armX;
		model.leftArm.yRot = -armY; // mirrored
		model.leftArm.zRot = 0;
		if (!pillion) {
			// Turn the torso with the steering and swing the shoulders around it.
			float turn = -speeder.steer * 0.32f;
			model.body.yRot = turn;
			model.rightArm.x = -Mth.cos(turn) * 5f;
			model.rightArm.z = Mth.sin(turn) * 5f;
			model.leftArm.x = Mth.cos(turn) * 5f;
			model.leftArm.z = -Mth.sin(turn) * 5f;
			// The arms also yaw with the torso, on top of the seat pose.
			model.rightArm.yRot += turn;
			model.leftArm.yRot += turn;
		}
		model.rightLeg.xRot = legX;
		model.rightLeg.yRot = legY;
		model.rightLeg.zRot = 0;
		model.leftLeg.xRot = legX;
		model.leftLeg.yRot = -legY; // mirrored
		model.leftLeg.zRot = 0;
	}
}
