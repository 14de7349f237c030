/*
 * Game tests that spawn jumpspeeders on a cleared stone floor at a fixed height, choosing the
 * engine item and its matching fuel from a `JetpackEngine`, and fitting every fairing part in one
 * metal. One test checks that fairing set effects and the radiance light exist only while a
 * piloted engine works, and are gone after the pilot leaves. The other checks impact damage:
 * players take 30% of the mob rate and only from half of top speed, and crashes wear the fairing.
 * Failures are gathered in a list and reported together by `finish`.
 */
package mod.workling.infrastructure.gametest.tests;

import java.util.ArrayList;
import java.util.List;

import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.content.equipment.jetpack.FuelTankItem;
import mod.workling.content.equipment.jetpack.JetpackEngine;
import mod.workling.content.equipment.jumpspeeder.FairingMetal;
import mod.workling.content.equipment.jumpspeeder.FairingPart;
import mod.workling.content.equipment.jumpspeeder.Jumpspeeder;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;

@GameTestGroup(path = "regressions")
public class TestRelease029Speeder {

	/**
	 * Fails with the total count and the first 15 messages, or succeeds only when the list is
	 * empty.
	 */
	private static void finish(WorklingGameTestHelper helper, List<String> problems) {
		if (!problems.isEmpty())
			helper.fail(problems.size() + " problems: " + String.join("; ", problems.subList(0, Math.min(15, problems.size()))));
		else
			helper.succeed();
	}

	/** A stone floor with clear air above it. */
	private static void floor(WorklingGameTestHelper helper) {
		// Stone at y 1 and air from y 2 to 7 over x 1..20, z 2..18.
		for (int x = 1; x <= 20; x++)
			for (int z = 2; z <= 18; z++) {
				helper.setBlock(new BlockPos(x, 1, z), Blocks.STONE.defaultBlockState());
				for (int y = 2; y <= 7; y++)
					helper.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
			}
	}

	/**
	 * y is fixed at 2.0, just above the stone layer. `SOUL` gets the soul engine item and any
	 * other engine gets the steam item. The fuel always comes from `engine.fuel()`, so the tank
	 * matches the engine.
	 */
	private static Jumpspeeder speeder(WorklingGameTestHelper helper, double x, double z, JetpackEngine engine,
			Player pilot) {
		Vec3 at = helper.absoluteVec(new Vec3(x, 2.0, z));
		Jumpspeeder speeder = Jumpspeeder.create(helper.getLevel(), at, -90);
		helper.getLevel().addFreshEntity(speeder);
		speeder.gear.setItem(Jumpspeeder.ENGINE_SLOT, engine == JetpackEngine.SOUL
				? AllItems.SOUL_JETPACK_ENGINE.asStack()
				: AllItems.STEAM_JETPACK_ENGINE.asStack());
		ItemStack tank = AllItems.FUEL_TANK.asStack();
		FuelTankItem.setFuel(tank, new FluidStack(engine.fuel(), 10000));
		speeder.gear.setItem(Jumpspeeder.tankSlot(0), tank);
		if (pilot != null) {
			pilot.snapTo(at.x, at.y, at.z, -90, 0);
			speeder.mount(pilot, false);
		}
		return speeder;
	}

	/**
	 * Gear slot and part ordinal coincide, so all fairing parts fill slots from 0 upward with the
	 * same metal.
	 */
	private static void fairing(Jumpspeeder speeder, FairingMetal metal) {
		for (FairingPart part : FairingPart.values())
			speeder.gear.setItem(part.ordinal(), new ItemStack(
					BuiltInRegistries.ITEM.getValue(Workling.asResource(part.itemId(metal)))));
	}

	// the fairing set only has an effect while the engine works: parked, or
	// once the pilot got off, it does nothing
	@GameTest(template = "vault_platform", timeoutTicks = 60)
	public static void fairingSetEffectsOnlyWithTheEngineOn(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		floor(helper);
		ServerLevel level = helper.getLevel();

		// parked, the same parts have no effect
		Jumpspeeder parked = speeder(helper, 4.5, 5.5, JetpackEngine.STEAM, null);
		// This fit is overwritten at once by the loop; only the radiance fit at 392 matters for
		// the light check.
		fairing(parked, FairingMetal.RADIANCE);
		for (FairingMetal metal : List.of(FairingMetal.PRISMATIC, FairingMetal.RADIANCE,
				FairingMetal.SHADOW_STEEL)) {
			fairing(parked, metal);
			// Without a pilot the engine does not work, so even a full set must report no effect.
			if (parked.setEffect(metal))
				problems.add(metal + ": set effect while parked");
		}
		fairing(parked, FairingMetal.RADIANCE);
		if (!parked.wantedLights(false).isEmpty())
			problems.add("parked radiance set wants " + parked.wantedLights(false));

		// engine on -> the lights are on
		Player pilot = helper.makeMockPlayer(GameType.SURVIVAL);
		Jumpspeeder speeder = speeder(helper, 10.5, 12.5, JetpackEngine.STEAM, pilot);
		fairing(speeder, FairingMetal.RADIANCE);
		// Five ticks give the piloted, fuelled speeder time to start working before the effect and
		// the light are checked. The pilot is dismounted at the end of this callback.
		helper.runAfterDelay(5L, () -> {
			if (!speeder.working())
				problems.add("a fueled speeder with a pilot is not working");
			if (!speeder.setEffect(FairingMetal.RADIANCE))
				problems.add("no radiance set effect with the engine on");
			if (speeder.setEffect(FairingMetal.PRISMATIC))
				problems.add("a prismatic effect on a radiance fairing");
			// the radiance light just above the speeder
			BlockPos at = BlockPos.containing(speeder.getX(),
					speeder.getY() + 1.2, speeder.getZ());
			if (speeder.wantedLights(true).getOrDefault(at, 0) != 15)
				problems.add("working radiance set wants " + speeder.wantedLights(true));
			speeder.updateLights(true, true);
			BlockState light = level.getBlockState(at);
			if (!light.is(Blocks.LIGHT)
					|| light.getValue(LightBlock.LEVEL) != 15)
				problems.add("working radiance set: " + light);
			pilot.stopRiding();
		});
		// Seven ticks after the dismount, the engine, the radiance effect and the tracked light
		// positions must all be gone. Both speeders are discarded before the result is reported.
		helper.runAfterDelay(12L, () -> {
			if (speeder.working() || speeder.setEffect(FairingMetal.RADIANCE))
				problems.add("effect left after the pilot got off: working "
						+ speeder.working());
			// with the engine off the lights are gone
			if (!speeder.lightPositions().isEmpty())
				problems.add("lights left with the engine off: " + speeder.lightPositions());
			parked.discard();
			speeder.discard();
			finish(helper, problems);
		});
	}

	// players are hurt less than mobs by the speeder, and only above half its
	// top speed
	@GameTest(template = "vault_platform", timeoutTicks = 20)
	public static void playersHurtLessAndOnlyAboveHalfSpeed(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		floor(helper);
		Player pilot = helper.makeMockPlayer(GameType.SURVIVAL);
		Jumpspeeder soul = speeder(helper, 3.5, 10.5, JetpackEngine.SOUL, pilot);
		fairing(soul, FairingMetal.IRON);

		// 30% of what mobs get, and only from 50% up
		double top = soul.topSpeed();
		if (top <= 0)
			problems.add("no top speed");
		// At 49% of top speed a player takes 0, while a mob must still take more than 0.
		if (soul.playerImpactHurt(top * 0.49) != 0)
			problems.add("player hurt under 50%: " + soul.playerImpactHurt(top * 0.49));
		if (!(soul.impactHurt(top * 0.49) > 0))
			problems.add("mobs no longer hurt at 49%: " + soul.impactHurt(top * 0.49));
		// At top speed the player value must be 0.3 of the mob value within 0.001; a mob hurt of
		// 10 must give 3 for players.
		if (Math.abs(soul.playerImpactHurt(top) - soul.impactHurt(top) * 0.3f) > 0.001)
			problems.add("player at top speed " + soul.playerImpactHurt(top) + " (30% of " + soul.impactHurt(top) + ")");

		// a slow crash at 45% leaves the pilot unhurt but still wears the fairing
		pilot.setHealth(20f);
		// Records the wear on gear slot 0, the first fairing part, before the crash.
		int worn = soul.gear.getItem(0).getDamageValue();
		// Clears the cooldown so this crash is not ignored.
		soul.clearHurtCooldown();
		// Crashes at 45% of top speed, but never below 0.2.
		soul.crash(Math.max(0.2, top * 0.45));
		if (pilot.getHealth() < 20f)
			problems.add("slow crash hurt the pilot: " + pilot.getHealth());
		if (soul.gear.getItem(0).getDamageValue() <= worn)
			problems.add("slow crash did not wear the fairing");

		// a fast crash costs the pilot the player rate, capped at 105% of the
		// thruster top speed
		soul.clearHurtCooldown();
		// Expected damage uses the speed capped at 105% of the thruster top speed. For example,
		// with a thruster top of 1.0 and a top of 1.2, the capped speed is 1.05. A gap of 0.6
		// health is tolerated.
		float expected = soul.playerImpactHurt(Math.min(top, soul.thrusterTopSpeed() * 1.05));
		soul.crash(top);
		if (Math.abs((20f - pilot.getHealth()) - expected) > 0.6f)
			problems.add("fast crash took " + (20f - pilot.getHealth()) + " (" + expected + ")");

		// -- a player hit at 40% is not hurt -------------------------------------
		Player other = helper.makeMockPlayer(GameType.SURVIVAL);
		Jumpspeeder second = speeder(helper, 3.5, 15.5, JetpackEngine.SOUL, null);
		fairing(second, FairingMetal.IRON);
		// `step` is 40% of the second speeder's top speed; the pig check below reuses it.
		double step = second.topSpeed() * 0.4;
		// A yaw of -90 faces +x, so an offset of 1.4 along x puts the target in front of the
		// speeder.
		Vec3 ahead = second.position().add(1.4, 0, 0); // the front cell, dead ahead
		other.snapTo(ahead.x, ahead.y, ahead.z, 0, 0);
		other.setHealth(20f);
		// sweep the path the way a tick does: before and after the move
		second.hitEntities();
		second.setPos(second.position().add(step, 0, 0));
		second.hitEntities();
		if (other.getHealth() < 20f)
			problems.add("a player hit at 40% was hurt: " + other.getHealth());

		// a pig hit at the same speed is hurt, since it is no player
		ServerLevel level = helper.getLevel();
		// The pig is created without a pilot or fall, positioned in front of the third speeder,
		// and only then added to the level.
		Pig pig = EntityTypes.PIG
				.create(level, EntitySpawnReason.MOB_SUMMONED);
		Jumpspeeder third = speeder(helper, 12.5, 5.5, JetpackEngine.SOUL, null);
		fairing(third, FairingMetal.IRON);
		Vec3 front = third.position().add(1.4, 0, 0);
		pig.snapTo(front.x, front.y, front.z, 0, 0);
		level.addFreshEntity(pig);
		float pigHealth = pig.getHealth();
		third.hitEntities();
		third.setPos(third.position().add(step, 0, 0));
		third.hitEntities();
		// The pig must lose health at the same 40% step that leaves a player unhurt.
		if (!(pig.getHealth() < pigHealth))
			problems.add("a pig hit at 40% was not hurt");

		finish(helper, problems);
	}
}
