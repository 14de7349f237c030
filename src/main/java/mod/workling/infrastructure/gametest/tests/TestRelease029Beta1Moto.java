package mod.workling.infrastructure.gametest.tests;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mod.workling.AllBlocks;
import mod.workling.AllFluids;
import mod.workling.AllItems;
import mod.workling.content.equipment.backpack.PlayerGear;
import mod.workling.content.equipment.jetpack.FuelTankItem;
import mod.workling.content.equipment.jetpack.Jetpack;
import mod.workling.content.equipment.jumpspeeder.Jumpspeeder;
import mod.workling.content.equipment.jumpspeeder.JumpspeederMenu;
import mod.workling.content.equipment.jumpspeeder.dock.SpeederDockBlockEntity;
import mod.workling.content.equipment.jumpspeeder.dock.SpeederDockBlockItem;
import mod.workling.content.equipment.jumpspeeder.dock.SpeederDockMenu;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.fluid.FluidUtil;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Regression tests for the speeder and its dock, the fuel tank and the jetpack.
 */
@GameTestGroup(path = "regressions")
public class TestRelease029Beta1Moto {

	/** Fails with the first problems, if there are any; else succeeds. */
	private static void finish(WorklingGameTestHelper helper, List<String> problems) {
		// Only the first 15 problems go into the message, but the count shows them all, e.g. "20
		// problems: ..." lists 15.
		if (!problems.isEmpty())
			helper.fail(problems.size() + " problems: " + String.join("; ", problems.subList(0, Math.min(15, problems.size()))));
		else
			helper.succeed();
	}

	/** A generous stone floor at y=1, air above to y=7. */
	private static void floor(WorklingGameTestHelper helper) {
		for (int x = 1; x <= 20; x++)
			for (int z = 6; z <= 14; z++) {
				helper.setBlock(new BlockPos(x, 1, z), Blocks.STONE.defaultBlockState());
				for (int y = 2; y <= 7; y++)
					helper.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
			}
	}

	/** A fuel tank carrying {@code mb} of {@code fluid}. */
	private static ItemStack tank(Fluid fluid, int mb) {
		ItemStack tank = AllItems.FUEL_TANK.asStack();
		// With 0 mB or less the tank is left empty and no fuel is set.
		if (mb > 0)
			FuelTankItem.setFuel(tank, new FluidStack(fluid, mb));
		return tank;
	}

	/** A speeder at column {@code x} on the floor, fitted with a steam engine. */
	private static Jumpspeeder speeder(WorklingGameTestHelper helper, int x) {
		// The speeder is centred on block column x, row 10, standing on the floor at y=1.
		Vec3 at = helper.absoluteVec(new Vec3(x + 0.5, 2, 10.5));
		Jumpspeeder speeder = Jumpspeeder.create(helper.getLevel(), at, -90f);
		helper.getLevel().addFreshEntity(speeder);
		speeder.gear.setItem(Jumpspeeder.ENGINE_SLOT, AllItems.STEAM_JETPACK_ENGINE.asStack());
		return speeder;
	}

	private static Player player(WorklingGameTestHelper helper, Jumpspeeder near) {
		Player player = helper.makeMockPlayer(GameType.SURVIVAL);
		// The player stands one block along +x from the speeder.
		player.snapTo(near.getX() + 1, near.getY(), near.getZ(), -90f, 0f);
		return player;
	}

	private static int count(Player player, Item item) {
		int n = 0;
		// Equipment slots are not counted.
		for (ItemStack stack : player.getInventory().getNonEquipmentItems())
			if (stack.is(item))
				n += stack.getCount();
		return n;
	}

	private static Player fakePlayer(ServerLevel level, String name) {
		Player player = FakePlayerFactory.get(level, new GameProfile(
			UUID.nameUUIDFromBytes(("workling_test_" + name + System.nanoTime()).getBytes()),
			name));
		// The inventory starts empty, so the item counts below are exact, e.g. the 5 emeralds
		// given back.
		player.getInventory().clearContent();
		return player;
	}

	/**
	 * Two players using one dock each have their own grid; closing returns
	 * everything to the right player, and a full inventory drops the rest instead
	 * of voiding it. Also: an older dock's kept items go back to the next player,
	 * not into their grid.
	 */
	@GameTest(template = "vault_platform", timeoutTicks = 20)
	public static void dockGridIsPerPlayer(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		floor(helper);
		ServerLevel level = helper.getLevel();
		BlockPos master = helper.absolutePos(new BlockPos(8, 2, 10));
		SpeederDockBlockItem.place(level, master,
			Direction.NORTH);
		if (!(level.getBlockEntity(master) instanceof SpeederDockBlockEntity dock)) {
			helper.fail("no dock block entity");
			return;
		}
		Player a = fakePlayer(level, "dock_a");
		Player b = fakePlayer(level, "dock_b");
		a.snapTo(master.getX() + 0.5, master.getY(), master.getZ() - 1.5, 0f, 0f);
		b.snapTo(master.getX() + 0.5, master.getY(), master.getZ() - 1.5, 0f, 0f);
		SpeederDockMenu menuA =
			(SpeederDockMenu) dock.createMenu(1, a.getInventory(), a);
		SpeederDockMenu menuB =
			(SpeederDockMenu) dock.createMenu(2, b.getInventory(), b);
		Item s = AllItems.IRON_SHEET.get();
		// The 15 cells of A's grid, with two items in each filled cell. Sheets sit in cells 0, 1,
		// 2, 5 and 7, so closing should return 10 sheets, 2 lanterns and 4 ingots.
		Item[] grid = { s, s, s, null, null,  s, Items.LANTERN, s, null,
			null, Items.IRON_INGOT, null, Items.IRON_INGOT, null, null };
		for (int k = 0; k < grid.length; k++)
			if (grid[k] != null)
				menuA.slots.get(k).set(new ItemStack(grid[k], 2));
		// Cells 0 to 14 are the grid and cell 15 is the result.
		for (int k = 0; k < 15; k++)
			if (!menuB.slots.get(k).getItem().isEmpty())
				problems.add("player B sees player A's item in cell " + k);
		// Items put in one player's grid must not reach the dock's shared legacy container.
		if (!dock.legacy.isEmpty())
			problems.add("the dock kept player A's items");
		// Both menus broadcast before cell 15 is read, so a result made for A must not show up in
		// B's result cell.
		menuA.broadcastChanges();
		menuB.broadcastChanges();
		if (menuA.slots.get(15).getItem().isEmpty())
			problems.add("player A's grid makes nothing");
		if (!menuB.slots.get(15).getItem().isEmpty())
			problems.add("player B's empty grid shows a result");
		// Closing returns each item to its own player.
		int sheetsBefore = count(a, s);
		menuA.removed(a);
		if (count(a, s) - sheetsBefore != 10 || count(a, Items.LANTERN) != 2
			|| count(a, Items.IRON_INGOT) != 4)
			problems.add("closing did not give the grid back: sheets " + (count(a, s) - sheetsBefore)
				+ ", lanterns " + count(a, Items.LANTERN)
				+ ", ingots " + count(a, Items.IRON_INGOT));
		for (int k = 0; k < 15; k++)
			if (!menuA.grid.getItem(k).isEmpty())
				problems.add("cell " + k + " still holds an item after closing");
		// A full inventory drops the rest at the player.
		for (int i = 0; i < b.getInventory().getNonEquipmentItems().size(); i++)
			b.getInventory().setItem(i, new ItemStack(Items.DIRT, 64));
		menuB.slots.get(0).set(new ItemStack(Items.DIAMOND, 3));
		menuB.removed(b);
		if (count(b, Items.DIAMOND) != 0)
			problems.add("the diamonds went into a full inventory");
		// The dropped diamonds are looked for within 3 blocks of player B.
		boolean dropped = !level.getEntitiesOfClass(ItemEntity.class,
			b.getBoundingBox().inflate(3), e -> e.getItem().is(Items.DIAMOND)).isEmpty();
		if (!dropped)
			problems.add("what did not fit was not dropped");
		// An older dock's kept items are given back when a player uses it.
		dock.legacy.setItem(3, new ItemStack(Items.EMERALD, 5));
		Player c = fakePlayer(level, "dock_c");
		c.snapTo(master.getX() + 0.5, master.getY(), master.getZ() - 1.5, 0f, 0f);
		SpeederDockMenu menuC =
			(SpeederDockMenu) dock.createMenu(3, c.getInventory(), c);
		// The emeralds must be in C's inventory and the legacy container empty, only from
		// createMenu.
		if (count(c, Items.EMERALD) != 5 || !dock.legacy.isEmpty())
			problems.add("an older dock's kept items were not given back (" + count(c, Items.EMERALD) + ")");
		if (!menuC.grid.isEmpty())
			problems.add("the kept items went into the new player's grid");
		finish(helper, problems);
	}

	/**
	 * Getting off, and getting on again as pilot, reset speed and height. A
	 * passenger getting on must not reset the pilot's ride.
	 */
	@GameTest(template = "vault_platform", timeoutTicks = 20)
	public static void remountStartsFromZero(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		floor(helper);
		Jumpspeeder speeder = speeder(helper, 4);
		speeder.gear.setItem(Jumpspeeder.TANK_FIRST, tank(Fluids.WATER, 10000));
		Player pilot = player(helper, speeder);
		// Getting off resets speed and height.
		speeder.mount(pilot, false);
		// Values other than zero, so a reset can be seen.
		speeder.speed = 1.2;
		speeder.targetHeight = 20;
		pilot.stopRiding();
		if (speeder.speed != 0 || speeder.targetHeight != 0)
			problems.add("getting off kept speed " + speeder.speed + " / height " + speeder.targetHeight);
		// Get on again: again from zero, whatever the last rider had.
		speeder.speed = 1.2;
		speeder.targetHeight = 20;
		// The second argument is false here to get on as pilot, and true further down for the
		// passenger.
		speeder.mount(pilot, false);
		if (speeder.getControllingPassenger() != pilot)
			problems.add("the pilot did not get on again");
		// Motion must be zero too; 1.0e-9 allows for floating-point rounding.
		if (speeder.speed != 0 || speeder.targetHeight != 0 || speeder.getDeltaMovement().lengthSqr() > 1.0e-9)
			problems.add("getting on again kept speed " + speeder.speed + " / height " + speeder.targetHeight);
		// A passenger getting on does not reset the pilot's ride.
		speeder.speed = 0.5;
		speeder.targetHeight = 3;
		Player pillion = player(helper, speeder);
		// Speed 0.5 and height 3 must both survive a passenger getting on.
		speeder.mount(pillion, true);
		if (speeder.speed != 0.5 || speeder.targetHeight != 3)
			problems.add("the pillion getting on reset the pilot's ride");
		finish(helper, problems);
	}

	/**
	 * The key locks the speeder for whoever pressed it: others may not ride it,
	 * keep its menu open or unlock it, and the lock is saved. Once the owner
	 * unlocks it, anyone may lock it for themselves.
	 */
	@GameTest(template = "vault_platform", timeoutTicks = 20)
	public static void keyLockOnlyForTheOwner(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		floor(helper);
		ServerLevel level = helper.getLevel();
		Jumpspeeder speeder = speeder(helper, 4);
		Player owner = player(helper, speeder);
		Player other = player(helper, speeder);
		if (speeder.locked() || speeder.owner() != null || !speeder.mayUse(other))
			problems.add("a new speeder is locked");
		// The other player rides before the lock, to check that locking puts them off.
		speeder.mount(other, false);
		JumpspeederMenu menu =
			new JumpspeederMenu(1, owner.getInventory(), speeder);
		// Button 0 is the key. It locks the speeder for whoever clicks it, and a second click by
		// the owner unlocks it.
		if (!menu.clickMenuButton(owner, 0))
			problems.add("the key button did nothing");
		if (!speeder.locked() || !owner.getUUID().equals(speeder.owner()))
			problems.add("the key button did not lock it for its presser");
		if (speeder.hasPassenger(other))
			problems.add("the other player still rides the locked speeder");
		if (speeder.mayUse(other) || !speeder.mayUse(owner))
			problems.add("mayUse: other " + speeder.mayUse(other) + ", owner " + speeder.mayUse(owner));
		if (speeder.mount(other, false) || speeder.mount(other, true) || speeder.hasPassenger(other))
			problems.add("the other player got on the locked speeder");
		// A plain click must not get round the lock the way mount() could.
		speeder.interact(other, InteractionHand.MAIN_HAND, Vec3.ZERO);
		if (speeder.hasPassenger(other))
			problems.add("a click put the other player on it");
		if (menu.stillValid(other) || !menu.stillValid(owner))
			problems.add("menus: the other player may keep it open, or the owner may not");
		if (speeder.toggleLock(other) || !speeder.locked())
			problems.add("the other player unlocked it");
		// The owner may ride it again, and the lock survives saving.
		if (!speeder.mount(owner, false))
			problems.add("the owner cannot ride the locked speeder");
		owner.stopRiding();
		// The speeder is saved and loaded into a new entity, so the owner UUID must survive the
		// round trip.
		TagValueOutput out =
			TagValueOutput.createWithContext(
				ProblemReporter.DISCARDING, level.registryAccess());
		speeder.saveWithoutId(out);
		CompoundTag tag = out.buildResult();
		Entity fresh = speeder.getType().create(level,
			EntitySpawnReason.LOAD);
		if (fresh instanceof Jumpspeeder loaded) {
			loaded.load(TagValueInput.create(
				ProblemReporter.DISCARDING, level.registryAccess(), tag));
			if (!loaded.locked() || !owner.getUUID().equals(loaded.owner()))
				problems.add("the lock was not saved");
			loaded.discard();
		}
		// Unlocking must also clear the owner, or the next check for the other player would fail.
		if (!menu.clickMenuButton(owner, 0) || speeder.locked() || speeder.owner() != null)
			problems.add("the owner could not unlock it (or it kept an owner)");
		// Once unlocked, any player may lock it for themselves.
		if (!speeder.toggleLock(other) || !other.getUUID().equals(speeder.owner()))
			problems.add("the other player could not lock the unlocked speeder for themselves");
		finish(helper, problems);
	}

	/**
	 * A locked speeder with nobody on it ignores explosions and fire, and takes
	 * only 5% of a player's or a mob's attack. Ridden or unlocked, it takes
	 * damage as usual.
	 */
	@GameTest(template = "vault_platform", timeoutTicks = 20)
	public static void lockedParkedResists(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		floor(helper);
		ServerLevel level = helper.getLevel();
		Jumpspeeder speeder = speeder(helper, 4);
		Player owner = player(helper, speeder);
		Player attacker = player(helper, speeder);
		// Setting an owner locks the speeder. With nobody on it, it counts as parked.
		speeder.setOwner(owner.getUUID());
		if (!speeder.lockedParked() || !speeder.fireImmune())
			problems.add("locked and off it is not parked / fire immune");
		// Explosions and fire do nothing.
		for (DamageSource source : List.of(
				level.damageSources().explosion(null, null),
				level.damageSources().lava(),
				level.damageSources().onFire(),
				level.damageSources().inFire())) {
			// Clearing the hurt cooldown before each hit keeps a hit from being ignored because
			// the last one just landed.
			speeder.clearHurtCooldown();
			speeder.hurtServer(level, source, 6f);
			// A new speeder's chassis health is 20, so any loss shows here.
			if (speeder.chassisHealth() != Jumpspeeder.CHASSIS_HEALTH)
				problems.add(source.getMsgId() + " hurt the locked speeder");
		}
		// A player's attack goes through at 5%, after armor.
		speeder.clearHurtCooldown();
		speeder.hurtServer(level, level.damageSources().playerAttack(attacker), 10f);
		// 5% of an attack of 10 is 0.5, passed through afterArmor. The 1.0e-4 tolerance absorbs
		// float error.
		float took = Jumpspeeder.CHASSIS_HEALTH - speeder.chassisHealth();
		if (Math.abs(took - Jumpspeeder.afterArmor(0.5f)) > 1.0e-4)
			problems.add("a player's attack of 10 took " + took + " (5% of it)");
		// So does a mob's.
		Zombie zombie =
			EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
		zombie.snapTo(speeder.getX() + 2, speeder.getY(), speeder.getZ(), 0f, 0f);
		speeder.clearHurtCooldown();
		float before = speeder.chassisHealth();
		speeder.hurtServer(level, level.damageSources().mobAttack(zombie), 10f);
		if (Math.abs(before - speeder.chassisHealth() - Jumpspeeder.afterArmor(0.5f)) > 1.0e-4)
			problems.add("a mob's attack of 10 took " + (before - speeder.chassisHealth()) + " (5% of it)");
		// Ridden, or unlocked, it takes damage as usual.
		speeder.mount(owner, false);
		// Once piloted, the speeder no longer counts as parked or fire immune.
		if (speeder.lockedParked() || speeder.fireImmune())
			problems.add("piloted it still counts as parked");
		speeder.clearHurtCooldown();
		before = speeder.chassisHealth();
		speeder.hurtServer(level, level.damageSources().lava(), 2f);
		if (!(speeder.chassisHealth() < before))
			problems.add("lava did nothing to the locked speeder in use");
		owner.stopRiding();
		// A null owner unlocks the speeder, so explosions hurt it again.
		speeder.setOwner(null);
		speeder.clearHurtCooldown();
		before = speeder.chassisHealth();
		speeder.hurtServer(level, level.damageSources().explosion(null, null), 2f);
		if (!(speeder.chassisHealth() < before))
			problems.add("an explosion did nothing to the unlocked speeder");
		finish(helper, problems);
	}

	/** Fluid held by the drain at the test-relative position, or -1 without a handler. */
	private static int drainAmount(WorklingGameTestHelper helper, BlockPos drain) {
		var handler = helper.getLevel().getCapability(Capabilities.Fluid.BLOCK, helper.absolutePos(drain), Direction.UP);
		// Reads only tank 0 of the handler on the drain's top face.
		return handler == null ? -1 : FluidUtil.getStack(handler, 0).getAmount();
	}

	/** Pours {@code mb} of {@code fluid} into the drain. */
	private static void pour(WorklingGameTestHelper helper, BlockPos drain, Fluid fluid, int mb) {
		var handler = helper.getLevel().getCapability(Capabilities.Fluid.BLOCK, helper.absolutePos(drain), Direction.UP);
		// The insert only takes effect once the transaction commits. The amount actually accepted
		// is not checked, so a full drain would take less than mb.
		try (var t = Transaction.openRoot()) {
			handler.insert(FluidResource.of(fluid), mb, t);
			t.commit();
		}
	}

	/**
	 * A speeder over an item drain refuels its tanks from it, 50 mB a tick, the
	 * first tank first, with or without a pilot. Tanks in its chest, a fuel its
	 * thruster does not burn, no thruster or no drain below give nothing.
	 */
	@GameTest(template = "vault_platform", timeoutTicks = 20)
	public static void refuelsOverTheDrain(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		floor(helper);
		// The drain replaces the floor block right under the speeder at column 4.
		BlockPos drain = new BlockPos(4, 1, 10);
		helper.setBlock(drain, AllBlocks.ITEM_DRAIN.getDefaultState());
		pour(helper, drain, Fluids.WATER, 1000);
		Jumpspeeder speeder = speeder(helper, 4);
		// The first tank is 30 mB short, so a tick of 50 mB puts 30 into it and 20 into the second
		// tank, which is first - 30.
		speeder.gear.setItem(Jumpspeeder.TANK_FIRST, tank(Fluids.WATER, 9970));
		speeder.gear.setItem(Jumpspeeder.tankSlot(1), tank(Fluids.WATER, 0));
		// The first tank is topped up, the rest goes to the second.
		int first = speeder.refuelFromDrain();
		if (first != 50)
			problems.add("one tick took " + first + " mB (50)");
		if (FuelTankItem.fuel(speeder.gear.getItem(Jumpspeeder.TANK_FIRST)).getAmount() != 10000)
			problems.add("the first tank was not topped up first");
		if (FuelTankItem.fuel(speeder.gear.getItem(Jumpspeeder.tankSlot(1))).getAmount() != first - 30)
			problems.add("the rest did not go to the second tank");
		// Left alone it empties the drain into the tanks, to the last mB.
		int total = first;
		// 40 more ticks could move 2000 mB, more than the 950 left, so the loop ends with the
		// drain empty. The total must be exactly 1000 mB, and tanks plus drain started at 9970 +
		// 1000 = 10970.
		for (int i = 0; i < 40; i++)
			total += speeder.refuelFromDrain();
		if (total != 1000 || drainAmount(helper, drain) != 0)
			problems.add("took " + total + " mB, the drain still holds " + drainAmount(helper, drain));
		if (speeder.fuel() != 10970)
			problems.add("the speeder's fuel shows " + speeder.fuel());
		// With a pilot on, it still refuels.
		pour(helper, drain, Fluids.WATER, 500);
		Player pilot = player(helper, speeder);
		speeder.mount(pilot, false);
		if (speeder.refuelFromDrain() != 50)
			problems.add("with a pilot it does not refuel");
		pilot.stopRiding();
		// The chest is not one of its tanks.
		ItemStack inChest = tank(Fluids.WATER, 0);
		// A chest is fitted so the storage slot exists. A tank in it must not count as one of the
		// speeder's tanks.
		speeder.gear.setItem(Jumpspeeder.CHEST_SLOT, AllItems.MOTORCYCLE_CHEST.asStack());
		speeder.storage.setItem(0, inChest);
		for (int i = 0; i < 20; i++)
			speeder.refuelFromDrain();
		if (!FuelTankItem.fuel(speeder.storage.getItem(0)).isEmpty())
			problems.add("a tank in the chest was filled");
		// A steam thruster takes no other fuel from the drain.
		Jumpspeeder other = speeder(helper, 12);
		BlockPos drain2 = new BlockPos(12, 1, 10);
		helper.setBlock(drain2, AllBlocks.ITEM_DRAIN.getDefaultState());
		pour(helper, drain2, AllFluids.SOUL_ESSENCE.get(), 1000);
		other.gear.setItem(Jumpspeeder.TANK_FIRST, tank(Fluids.WATER, 0));
		if (other.refuelFromDrain() != 0 || drainAmount(helper, drain2) != 1000)
			problems.add("a steam thruster took another fuel from the drain");
		// With no engine fitted, even a matching fuel gives nothing.
		speeder.gear.setItem(Jumpspeeder.ENGINE_SLOT, ItemStack.EMPTY);
		if (speeder.refuelFromDrain() != 0)
			problems.add("it refuelled with no thruster");
		// Not over a drain: nothing.
		Jumpspeeder away = speeder(helper, 16);
		away.gear.setItem(Jumpspeeder.TANK_FIRST, tank(Fluids.WATER, 0));
		if (away.refuelFromDrain() != 0)
			problems.add("it refuelled away from the drain");
		finish(helper, problems);
	}

	/**
	 * Using the tank on a water source takes the source into the tank, 1000 mB
	 * each time, and removes it from the world.
	 */
	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void fuelTankTakesTheSource(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		Player player = helper.makeMockPlayer(GameType.SURVIVAL);
		player.setItemInHand(InteractionHand.MAIN_HAND, AllItems.FUEL_TANK.asStack());
		for (int i = 0; i < 2; i++) {
			// The sources sit two columns apart, at x = 1 and x = 3.
			BlockPos water = new BlockPos(1 + 2 * i, 1, 2);
			helper.setBlock(water, Blocks.WATER);
			// The eye is 1.2 blocks above the source's centre and the pitch is 90, so the player
			// looks straight down at the source.
			Vec3 eye = Vec3.atCenterOf(helper.absolutePos(water)).add(0, 1.2, 0);
			player.setPos(eye.x, eye.y - player.getEyeHeight(), eye.z);
			player.setXRot(90f);
			AllItems.FUEL_TANK.get().use(helper.getLevel(), player, InteractionHand.MAIN_HAND);
			ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
			// The same tank is used twice, so the fuel adds up: 1000 mB, then 2000 mB.
			int want = 1000 * (i + 1);
			if (FuelTankItem.fuel(held).getAmount() != want)
				problems.add("use " + (i + 1) + ": " + FuelTankItem.fuel(held).getAmount() + " mB (" + want + ")");
			if (!helper.getBlockState(water).getFluidState().isEmpty())
				problems.add("use " + (i + 1) + ": the water source is still there");
		}
		finish(helper, problems);
	}

	/**
	 * Hovering needs at least two blocks of air below the player; lower down,
	 * SHIFT + SPACE turns the jetpack off, while SPACE alone still thrusts.
	 */
	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void jetpackHoverNeedsTwoBlocksOfAir(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		helper.setBlock(new BlockPos(1, 1, 1), Blocks.STONE);
		Player player = helper.makeMockPlayer(GameType.SURVIVAL);
		Container gear = PlayerGear.container(player);
		gear.setItem(Jetpack.JETPACK_SLOT, AllItems.JETPACK.asStack());
		gear.setItem(Jetpack.ENGINE_SLOT, AllItems.STEAM_JETPACK_ENGINE.asStack());
		gear.setItem(Jetpack.TANK_SLOT, tank(Fluids.WATER, 10000));
		player.setOnGround(false);
		// This is the top face of the stone, so each height is the gap of air below the player.
		Vec3 top = Vec3.atBottomCenterOf(helper.absolutePos(new BlockPos(1, 2, 1)));
		// The boundary counts: 1.9 blocks may not hover, while 2.0 blocks may.
		double[] heights = { 0.5, 1.0, 1.9, 2.0, 3.5 };
		boolean[] hovers = { false, false, false, true, true };
		for (int i = 0; i < heights.length; i++) {
			player.setPos(top.x, top.y + heights[i], top.z);
			// In these calls the first flag is SPACE and the second SHIFT, so SHIFT alone asks for
			// hover here.
			Jetpack.Mode mode = Jetpack.mode(player, false, true);
			if ((mode == Jetpack.Mode.HOVER) != hovers[i])
				problems.add(heights[i] + " blocks of air: " + mode);
			// Near the ground, SHIFT + SPACE turns the jetpack off.
			if (!hovers[i] && Jetpack.mode(player, true, true) != Jetpack.Mode.OFF)
				problems.add(heights[i] + " blocks: SHIFT + SPACE should crouch (off)");
		}
		// SPACE alone still thrusts near the ground.
		player.setPos(top.x, top.y + 1.0, top.z);
		if (Jetpack.mode(player, true, false) != Jetpack.Mode.THRUST)
			problems.add("SPACE alone near the ground does not fly");
		finish(helper, problems);
	}

}
