/*
 * Game tests that build a cleared stone floor or a two-block water pool in the vault_platform
 * template, then spawn steam-fuelled jumpspeeders through a shared `speeder` helper. They check
 * four things: the held horn and its packet codec, CTRL sinking the speeder on water and cutting a
 * submerged engine, an unpiloted floating speeder being heard running, and fairing sets with their
 * prismatic frames and radiance light. Each test collects failures in a list rather than stopping
 * at the first one. Checks delayed with `runAfterDelay` run in tick order, and the last scheduled
 * callback calls `finish` so it sees every earlier result.
 */
package mod.workling.infrastructure.gametest.tests;

import io.netty.buffer.Unpooled;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.content.equipment.jetpack.FuelTankItem;
import mod.workling.content.equipment.jetpack.JetpackEngine;
import mod.workling.content.equipment.jumpspeeder.FairingMetal;
import mod.workling.content.equipment.jumpspeeder.FairingPart;
import mod.workling.content.equipment.jumpspeeder.Jumpspeeder;
import mod.workling.content.equipment.jumpspeeder.JumpspeederHornPacket;
import mod.workling.content.equipment.jumpspeeder.JumpspeederRideFx;
import mod.workling.content.equipment.tool.PrismaticArmorGlow;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;

@GameTestGroup(path = "regressions")
public class TestRelease029Beta4Speeder {

	/**
	 * Fails with the total count but joins only the first 15 messages with "; ". For example, 20
	 * problems report "20 problems:" followed by 15 entries. The test succeeds only on an empty
	 * list.
	 */
	private static void finish(WorklingGameTestHelper helper, List<String> problems) {
		if (!problems.isEmpty())
			helper.fail(problems.size() + " problems: " + String.join("; ", problems.subList(0, Math.min(15, problems.size()))));
		else
			helper.succeed();
	}

	/** A stone floor with clear air above it. */
	private static void floor(WorklingGameTestHelper helper) {
		// Covers x 1..20 and z 2..18 with stone at y 1 and forces air from y 2 to 7, so nothing
		// from the template sits in a speeder's way.
		for (int x = 1; x <= 20; x++)
			for (int z = 2; z <= 18; z++) {
				helper.setBlock(new BlockPos(x, 1, z), Blocks.STONE.defaultBlockState());
				for (int y = 2; y <= 7; y++)
					helper.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
			}
	}

	/** A stone-floored pool to float in. */
	private static void pool(WorklingGameTestHelper helper) {
		// The floor runs first so the water at y 2..3 rests on stone with cleared air above it.
		floor(helper);
		for (int x = 1; x <= 20; x++)
			for (int z = 2; z <= 18; z++)
				for (int y = 2; y <= 3; y++)
					helper.setBlock(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState());
	}

	/**
	 * The position is relative to the test and converted to absolute before spawning with yaw -90.
	 * The entity is added to the level before its gear is filled: a steam engine, plus one tank
	 * holding 10000 of steam fuel in tank slot 0. A null pilot leaves it unpiloted. Otherwise the
	 * pilot is snapped to the same spot and yaw, then mounted.
	 */
	private static Jumpspeeder speeder(WorklingGameTestHelper helper, double x, double y, double z,
			Player pilot) {
		Vec3 at = helper.absoluteVec(new Vec3(x, y, z));
		Jumpspeeder speeder = Jumpspeeder.create(helper.getLevel(), at, -90);
		helper.getLevel().addFreshEntity(speeder);
		speeder.gear.setItem(Jumpspeeder.ENGINE_SLOT, AllItems.STEAM_JETPACK_ENGINE.asStack());
		ItemStack tank = AllItems.FUEL_TANK.asStack();
		FuelTankItem.setFuel(tank, new FluidStack(
				JetpackEngine.STEAM.fuel(), 10000));
		speeder.gear.setItem(Jumpspeeder.tankSlot(0), tank);
		if (pilot != null) {
			pilot.snapTo(at.x, at.y, at.z, -90, 0);
			speeder.mount(pilot, false);
		}
		return speeder;
	}

	/**
	 * The gear slot and the metal index are both the part's ordinal, so `metals` needs one entry
	 * per `FairingPart` value. The item is looked up in the registry by the id that `itemId`
	 * builds in the mod's namespace.
	 */
	private static void fairing(Jumpspeeder speeder, FairingMetal... metals) {
		for (FairingPart part : FairingPart.values())
			speeder.gear.setItem(part.ordinal(), new ItemStack(
					BuiltInRegistries.ITEM.getValue(Workling.asResource(part.itemId(metals[part.ordinal()])))));
	}

	/**
	 * Returns a fresh array each call, so a test can change one entry to build a mixed fairing
	 * without touching a full set.
	 */
	private static FairingMetal[] all(FairingMetal metal) {
		FairingMetal[] metals = new FairingMetal[FairingPart.values().length];
		Arrays.fill(metals, metal);
		return metals;
	}

	/**
	 * Only the last flag varies; the other five stay false.
	 */
	private static Jumpspeeder.Controls keys(boolean ctrl) {
		return new Jumpspeeder.Controls(false, false, false, false, false, ctrl);
	}

	// The horn is a held key: pressing sounds it, releasing stops it, and it
	// stops once nobody pilots
	@GameTest(template = "vault_platform", timeoutTicks = 100)
	public static void hornHoldsWhileTheKeyIsDown(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		floor(helper);
		Player pilot = helper.makeMockPlayer(GameType.SURVIVAL);
		Jumpspeeder speeder = speeder(helper, 4.5, 2.0, 6.5, pilot);

		// Both must hold: `setHorn` has to accept the press, and `horn()` has to report it
		// sounding.
		if (!speeder.setHorn(pilot, true) || !speeder.horn())
			problems.add("pressing did not sound it");

		// both key states survive the packet codec
		for (boolean on : new boolean[] { true, false }) {
			// A new buffer for each state means `decode` reads back only the packet just written.
			RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(),
					helper.getLevel().registryAccess());
			JumpspeederHornPacket.STREAM_CODEC.encode(buf, new JumpspeederHornPacket(speeder.getId(), on));
			JumpspeederHornPacket back = JumpspeederHornPacket.STREAM_CODEC.decode(buf);
			if (back.on() != on || back.entityId() != speeder.getId())
				problems.add("packet lost the key state " + on);
		}

		// the sound exists and is short enough to loop
		try (InputStream in = TestRelease029Beta4Speeder.class.getResourceAsStream(
				"/assets/workling/sounds/jumpspeeder_horn.ogg")) {
			// A null stream means the resource is absent; more than 12,000 bytes counts as too
			// long to be the loop.
			if (in == null || in.readAllBytes().length > 12_000)
				problems.add("the horn file is not the short loop");
		} catch (IOException e) {
			problems.add("horn file: " + e);
		}

		// At tick 60 the key has been held throughout, so the horn must still sound. The horn is
		// pressed again right before dismounting, so the tick-63 check shows that losing the
		// pilot, not the release, silences it.
		helper.runAfterDelay(60L, () -> {
			if (!speeder.horn())
				problems.add("the held horn stopped by itself");
			speeder.setHorn(pilot, false);
			if (speeder.horn())
				problems.add("letting go did not stop it");
			speeder.setHorn(pilot, true);
			pilot.stopRiding();
		});
		helper.runAfterDelay(63L, () -> {
			if (speeder.horn())
				problems.add("still sounding with nobody piloting");
			finish(helper, problems);
		});
	}

	// CTRL sinks the speeder on a liquid, letting go brings it back up, and a
	// pilot holding CTRL under water has the engine cut
	@GameTest(template = "vault_platform", timeoutTicks = 60)
	public static void ctrlSinksItOnALiquidAndLettingGoBringsItBack(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		pool(helper);
		// 8/9 is the fluid height of a water source block, so 3 + 8/9 is the water's top in the y
		// 3 layer, converted to absolute y.
		double surface = helper.absoluteVec(new Vec3(0, 3 + 8.0 / 9, 0)).y;
		Player pilot = helper.makeMockPlayer(GameType.SURVIVAL);
		Jumpspeeder speeder = speeder(helper, 5.5, 3 + 8.0 / 9, 6.5, pilot);
		// a second speeder whose pilot holds CTRL under water
		ServerPlayer cutter = helper.makeMockServerPlayer(GameType.SURVIVAL);
		// Connects the server player through the other test class's helper before its client input
		// is set.
		TestRelease029Beta4EnderChest.connect(cutter);
		// At y 2.2 this speeder starts inside the water, and its pilot's input sets only the
		// seventh flag.
		Jumpspeeder cut = speeder(helper, 12.5, 2.2, 12.5, cutter);
		cutter.setLastClientInput(new Input(false, false, false, false, false, false, true));

		double lowest = Double.MAX_VALUE;
		// Each step calls `drive` and then `move` by hand, without waiting for ticks. The lowest y
		// must reach at least 0.6 below the surface.
		for (int t = 0; t < 50; t++) {
			speeder.drive(keys(true));
			speeder.move(MoverType.SELF, speeder.getDeltaMovement());
			lowest = Math.min(lowest, speeder.getY());
		}
		if (lowest > surface - 0.6)
			problems.add("CTRL did not sink it (lowest " + (lowest - surface) + " from the surface)");

		// let go: it comes back up
		for (int t = 0; t < 80; t++) {
			speeder.drive(keys(false));
			speeder.move(MoverType.SELF, speeder.getDeltaMovement());
		}
		if (speeder.getY() < surface - 0.2)
			problems.add("let go, it did not come back up (" + (speeder.getY() - surface) + ")");

		// the held CTRL under water leaves the engine cut and not working
		speeder.discard();
		helper.runAfterDelay(30L, () -> {
			if (cut.working() || !cut.engineCut())
				problems.add("a pilot holding CTRL under water: working " + cut.working()
						+ ", cut " + cut.engineCut());
		});
		helper.runAfterDelay(35L, () -> {
			cutter.stopRiding();
			cut.discard();
			finish(helper, problems);
		});
	}

	// a speeder floating on its own, without a pilot, works and is heard running
	@GameTest(template = "vault_platform", timeoutTicks = 100)
	public static void floatingByItselfIsHeardRunning(WorklingGameTestHelper helper) {
		pool(helper);
		// No pilot, and at y 2.5 it starts inside the pool.
		Jumpspeeder speeder = speeder(helper, 5.5, 2.5, 6.5, null);
		helper.runAfterDelay(60L, () -> {
			JumpspeederRideFx.Engine engine = JumpspeederRideFx.engine(speeder);
			// Both conditions are needed: the entity must be working, and the ride effects must
			// resolve its engine sound to ON.
			if (speeder.working() && engine == JumpspeederRideFx.Engine.ON)
				helper.succeed();
			else
				helper.fail("afloat: working " + speeder.working() + ", heard " + engine);
		});
	}

	// a fairing works like the armour: only the full set counts, and the
	// radiance light follows the engine
	@GameTest(template = "vault_platform", timeoutTicks = 40)
	public static void fairingSetsLikeTheArmour(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		floor(helper);
		ServerLevel level = helper.getLevel();
		Jumpspeeder speeder = speeder(helper, 6.5, 2.0, 8.5, null);

		// the set is read from the five slots
		for (FairingMetal metal : List.of(
				FairingMetal.PRISMATIC,
				FairingMetal.RADIANCE,
				FairingMetal.SHADOW_STEEL)) {
			fairing(speeder, all(metal));
			if (!speeder.fullSet(metal))
				problems.add(metal + ": 5 parts are no set");
			FairingMetal[] mixed = all(metal);
			// Slot 2 switched to iron breaks the set while the other parts stay the same metal.
			mixed[2] = FairingMetal.IRON;
			fairing(speeder, mixed);
			if (speeder.fullSet(metal))
				problems.add(metal + ": a mixed fairing is a set");
			fairing(speeder, all(metal));
			// Emptying slot 0 of a full set leaves four matching parts.
			speeder.gear.setItem(FairingPart.values()[0].ordinal(), ItemStack.EMPTY);
			if (speeder.fullSet(metal))
				problems.add(metal + ": 4 parts are a set");
		}

		// the prismatic frames match the atlas' size and only light pixels that
		// lie on the fairing
		try (InputStream atlas = TestRelease029Beta4Speeder.class.getResourceAsStream(
				"/assets/workling/textures/entity/jumpspeeder/prismatic.png")) {
			BufferedImage base = ImageIO.read(atlas);
			// The frame path comes from `PrismaticArmorGlow.frame`, prefixed with the mod's asset
			// root; all 8 frames are checked against the base atlas.
			for (int f = 0; f < 8; f++) {
				String path = "/assets/workling/" + PrismaticArmorGlow
						.frame("jumpspeeder", f).getPath();
				try (InputStream in = TestRelease029Beta4Speeder.class.getResourceAsStream(path)) {
					// A missing resource yields a null frame, which falls into the size check.
					BufferedImage frame = in == null ? null : ImageIO.read(in);
					if (frame == null || frame.getWidth() != base.getWidth()
							|| frame.getHeight() != base.getHeight()) {
						problems.add("frame " + f + " missing or not the atlas' size");
						continue;
					}
					int lit = 0;
					int stray = 0;
					for (int y = 0; y < frame.getHeight(); y++)
						for (int x = 0; x < frame.getWidth(); x++)
							if ((frame.getRGB(x, y) >>> 24) != 0) {
								lit++;
								if ((base.getRGB(x, y) >>> 24) == 0)
									stray++;
							}
					if (lit == 0 || stray > 0)
						problems.add("frame " + f + ": " + lit + " lit, " + stray + " off the fairing");
				}
			}
		} catch (Exception e) {
			problems.add("prismatic frames: " + e);
		}

		// the light is wanted while the engine works, and not while parked
		fairing(speeder, all(FairingMetal.RADIANCE));
		// The light cell is the block containing the point 1.2 above the speeder's position.
		BlockPos at = BlockPos.containing(speeder.getX(), speeder.getY() + 1.2, speeder.getZ());
		if (speeder.wantedLights(true).getOrDefault(at, 0) != 15)
			problems.add("radiance set wants " + speeder.wantedLights(true));
		if (!speeder.wantedLights(false).isEmpty())
			problems.add("parked radiance set wants " + speeder.wantedLights(false));
		// Writes the wanted lights into the world; the cell must then hold a light block at level
		// 15.
		speeder.updateLights(true, true);
		BlockState light = level.getBlockState(at);
		if (!light.is(Blocks.LIGHT)
				|| light.getValue(LightBlock.LEVEL) != 15)
			problems.add("working radiance set: " + light);

		// one part changes, the light is gone
		fairing(speeder, FairingMetal.RADIANCE, FairingMetal.RADIANCE, FairingMetal.RADIANCE,
				FairingMetal.RADIANCE, FairingMetal.SHADOW_STEEL);
		// With the set broken, this update must remove the block and also empty the tracked
		// positions.
		speeder.updateLights(false, true);
		if (level.getBlockState(at).is(Blocks.LIGHT)
				|| !speeder.lightPositions().isEmpty())
			problems.add("the light stayed without the set");

		speeder.discard();
		finish(helper, problems);
	}
}
