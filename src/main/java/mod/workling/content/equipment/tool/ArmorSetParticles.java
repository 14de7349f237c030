package mod.workling.content.equipment.tool;

import mod.workling.content.equipment.jumpspeeder.FairingMetal;
import mod.workling.content.equipment.jumpspeeder.Jumpspeeder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Particles around players wearing a full shadow steel or refined radiance set, and around speeders whose set effect
 * is active, within range of the camera. In first person the own body or ridden speeder gets half the rate. Set
 * membership is answered by {@link ArmorSets}. Particles are rolled against a fixed chance, so their rate is per-tick.
 */
@EventBusSubscriber(Dist.CLIENT)
public final class ArmorSetParticles {

	/** Spawn chance per tick; halved in first person. */
	public static final float SHADOW_CHANCE = 0.35f;
	/**
	 * Halved in first person, like SHADOW_CHANCE.
	 */
	public static final float RADIANCE_CHANCE = 0.25f;

	/**
	 * In blocks. Players are tested by true distance, but speeders by a box inflated around the
	 * camera, so their corners reach further.
	 */
	public static final double RANGE = 32d;

	/** Span along the speeder's local z in which particles spawn. */
	public static final double SPEEDER_FRONT = -29.75;
	/**
	 * The span is 57.5 units long, or 23.75 in first person, where it starts at z 4.
	 */
	public static final double SPEEDER_BACK = 27.75;

	/** Minimum sideways offset from the speeder's center line. */
	public static final double SPEEDER_HALF_WIDTH = 7.5;

	private ArmorSetParticles() {}

	/** Defers to {@link ArmorSets}. */
	public static boolean fullShadowSteel(Player player) {
		return ArmorSets.fullShadowSteel(player);
	}

	@SubscribeEvent
	public static void onTick(ClientTickEvent.Post event) {
		Minecraft mc = Minecraft.getInstance();
		ClientLevel level = mc.level;
		Entity camera = mc.getCameraEntity();
		// No particles before a level and camera exist, or while paused.
		if (level == null || camera == null || mc.isPaused())
			return;

		RandomSource random = level.getRandom();

		for (AbstractClientPlayer player : level.players()) {
			if (player.isSpectator() || player.isInvisible() || !player.isAlive())
				continue;
			// Compared squared to skip a root: 32 × 32 = 1024.
			if (player.distanceToSqr(camera) > RANGE * RANGE)
				continue;

			// Only the camera's own body counts as first person.
			boolean firstPerson = player == camera && mc.options.getCameraType().isFirstPerson();
			float scale = firstPerson ? 0.5f : 1f;
			if (fullShadowSteel(player) && random.nextFloat() < SHADOW_CHANCE * scale)
				spawn(level, player, ParticleTypes.SMOKE, firstPerson, random, 0.01);
			if (ArmorSets.fullRefinedRadiance(player) && random.nextFloat() < RADIANCE_CHANCE * scale)
				spawn(level, player, ParticleTypes.END_ROD, firstPerson, random, 0.015);
		}

		for (Jumpspeeder jumpspeeder : level.getEntitiesOfClass(Jumpspeeder.class, camera.getBoundingBox()
			.inflate(RANGE))) {
			if (jumpspeeder.isInvisible())
				continue;

			// The speeder counts as first person only when the camera entity rides it.
			boolean firstPerson = camera.getVehicle() == jumpspeeder && mc.options.getCameraType().isFirstPerson();
			float scale = firstPerson ? 0.5f : 1f;
			if (jumpspeeder.setEffect(FairingMetal.SHADOW_STEEL) && random.nextFloat() < SHADOW_CHANCE * scale)
				spawn(level, jumpspeeder, ParticleTypes.SMOKE, firstPerson, random, 0.01);
			if (jumpspeeder.setEffect(FairingMetal.RADIANCE) && random.nextFloat() < RADIANCE_CHANCE * scale)
				spawn(level, jumpspeeder, ParticleTypes.END_ROD, firstPerson, random, 0.015);
		}
	}

	/**
	 * A random spot beside the speeder, in its local frame. In first person the span starts at z 4 instead of the
	 * front.
	 */
	private static void spawn(ClientLevel level, Jumpspeeder jumpspeeder, SimpleParticleType type, boolean firstPerson,
		RandomSource random, double drift) {
		double z = firstPerson ? 4 : SPEEDER_FRONT;
		// This picks z in [start, SPEEDER_BACK), for example −29.75 to 27.75 in third person.
		z += random.nextDouble() * (SPEEDER_BACK - z);
		// Either side at random, 7.5 to 11.5 units out from the center line.
		double x = (random.nextBoolean() ? 1 : -1) * (SPEEDER_HALF_WIDTH + random.nextDouble() * 4);
		// Height 3 to 20 units in the speeder's local frame.
		double y = 3 + random.nextDouble() * 17;
		Vec3 at = jumpspeeder.worldPoint(new Vec3(x, y, z));
		level.addParticle(type, at.x, at.y, at.z, (random.nextDouble() - .5) * drift, (random.nextDouble() - .5) * drift,
			(random.nextDouble() - .5) * drift);
	}

	private static void spawn(ClientLevel level, Player player, SimpleParticleType type, boolean firstPerson,
		RandomSource random, double drift) {
		// The ring is 0.45 to 0.7 blocks from the player's center.
		double radius = 0.45 + random.nextDouble() * 0.25;
		float angle;
		double height;

		if (firstPerson) {
			// Keep first-person particles out of view: an arc 110° to 250° away from the facing direction (yaw + 90°).
			angle = (player.getYRot() + 90f) * Mth.DEG_TO_RAD + (110f + random.nextFloat() * 140f) * Mth.DEG_TO_RAD;
			height = random.nextDouble() * 1.1;
		} else {
			// In third person the particle may land anywhere around the body, up to its full
			// height.
			angle = random.nextFloat() * (float) (Math.PI * 2);
			height = random.nextDouble() * player.getBbHeight();
		}

		double x = player.getX() + Mth.cos(angle) * radius;
		double z = player.getZ() + Mth.sin(angle) * radius;
		double y = player.getY() + height;
		level.addParticle(type, x, y, z, (random.nextDouble() - .5) * drift, (random.nextDouble() - .5) * drift,
			(random.nextDouble() - .5) * drift);
	}
}
