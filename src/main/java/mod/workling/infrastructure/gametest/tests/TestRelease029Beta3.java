/*
 * Game tests for the jumpspeeder vehicle covering cruise control, towing, floating on liquids, the
 * lock, the horn, the goggles and fuel counting. Each test clears a stone floor, spawns speeders
 * through the shared helper, drives them by calling simulate with key states or by setting public
 * fields such as speed, and records each failed check as a message in a list. The helpers run in a
 * fixed order: floor first, then speeder, then the checks, and finish last. finish is the only
 * place a test passes, so every path has to end there, including the delayed task in the towing
 * test.
 */
package mod.workling.infrastructure.gametest.tests;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mod.workling.AllItems;
import mod.workling.AllSoundEvents;
import mod.workling.content.equipment.jetpack.FuelTankItem;
import mod.workling.content.equipment.jetpack.JetpackEngine;
import mod.workling.content.equipment.jumpspeeder.Jumpspeeder;
import mod.workling.content.equipment.jumpspeeder.JumpspeederGoggles;
import mod.workling.content.equipment.jumpspeeder.JumpspeederRenderer;
import mod.workling.content.equipment.jumpspeeder.JumpspeederTow;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Release 0.2.29-beta3 – on the jumpspeeder. A cruise control to keep
 * flying, and the module to carry another one.
 */
@GameTestGroup(path = "regressions")
public class TestRelease029Beta3 {

    /**
     * Reports every collected problem in one failure: the count covers all of them, but only the
     * first 15 are joined, so 20 errors read "20 problems: " followed by 15 entries.
     */
    private static void finish(WorklingGameTestHelper helper, List<String> errors) {
        if (!errors.isEmpty()) {
            helper.fail(errors.size() + " problems: " + String.join("; ", errors.subList(0, Math.min(15, errors.size()))));
        } else {
            helper.succeed();
        }
    }

    /**
     * Lays stone at relative y 1 over x 1..20 and z 2..18, which is 20 by 17 columns, and sets the
     * space above it to air, so speeders spawned at y 2 start in clear space over a solid floor.
     */
    private static void floor(WorklingGameTestHelper helper) {
        for (int x = 1; x <= 20; x++) {
            for (int z = 2; z <= 18; z++) {
                helper.setBlock(new BlockPos(x, 1, z), Blocks.STONE.defaultBlockState());
                // Clears six layers, y 2 to 7, above each stone block.
                for (int y = 2; y <= 7; y++)
                    helper.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
            }
        }
    }

    /**
     * Spawns a speeder at a test-relative position converted to world coordinates, with yaw -90.
     * It fits the steam engine and puts a fuel tank in the first tank slot; the tank holds 10000
     * steam fuel only when fuel is true. If a pilot is given, it is moved onto the spawn point
     * with the same yaw and then mounted as driver (second argument false, while the goggles test
     * passes true for a pillion).
     */
    private static Jumpspeeder speeder(WorklingGameTestHelper helper, double x, double y, double z,
                                       Player pilot, boolean fuel) {
        Vec3 at = helper.absoluteVec(new Vec3(x, y, z));
        Jumpspeeder speeder = Jumpspeeder.create(helper.getLevel(), at, -90);
        helper.getLevel().addFreshEntity(speeder);
        speeder.gear.setItem(Jumpspeeder.ENGINE_SLOT, AllItems.STEAM_JETPACK_ENGINE.asStack());
        ItemStack tank = AllItems.FUEL_TANK.asStack();
        if (fuel)
            FuelTankItem.setFuel(tank, new FluidStack(JetpackEngine.STEAM.fuel(), 10000));
        speeder.gear.setItem(Jumpspeeder.tankSlot(0), tank);
        if (pilot != null) {
            pilot.snapTo(at.x, at.y, at.z, -90, 0);
            speeder.mount(pilot, false);
        }
        return speeder;
    }

    /**
     * Shorthand used by most tests: y 2 puts the hull just above the stone floor, and the tank is
     * always full.
     */
    private static Jumpspeeder speeder(WorklingGameTestHelper helper, double x, double z, Player pilot) {
        return speeder(helper, x, 2, z, pilot, true);
    }

    /**
     * Controls takes six flags, and only the first, second and last are set from W, S and CTRL;
     * the other three stay false.
     */
    private static Jumpspeeder.Controls keys(boolean w, boolean s, boolean ctrl) {
        return new Jumpspeeder.Controls(w, s, false, false, false, ctrl);
    }

    /**
     * The cruise control. Pressing W twice at half speed turns it on; it
     * heads for 75% of top speed and burns less, and a new W press, S,
     * CTRL or getting off end it.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 20)
    public static void speederCruiseControl(WorklingGameTestHelper helper) {
        List<String> errors = new ArrayList<>();
        floor(helper);
        Player pilot = helper.makeMockPlayer(GameType.SURVIVAL);
        Jumpspeeder speeder = speeder(helper, 4.5, 6.5, pilot);
        // Read once before any change, so every speed below is a fraction of the untowed top
        // speed.
        double max = speeder.topSpeed();
        // Simulates a double W tap. forgetFlight resets the flight state and also zeroes speed (as
        // checked further down), so speed is saved and put back first. Each press follows a
        // released tick, so both W ticks count as new presses.
        Runnable doubleTap = () -> {
            double speed = speeder.speed;
            speeder.forgetFlight();
            speeder.speed = speed;
            speeder.simulate(keys(false, false, false));
            speeder.simulate(keys(true, false, false));
            speeder.simulate(keys(false, false, false));
            speeder.simulate(keys(true, false, false));
        };

        // 10% of top speed is below the speed that arms cruise, so the double tap has to leave it
        // off.
        speeder.speed = max * 0.1;
        doubleTap.run();
        if (speeder.cruise) errors.add("switched on at 10%");

        speeder.speed = max * 0.5;
        doubleTap.run();
        if (!speeder.cruise) errors.add("double W at 50% did not switch it on");

        // While cruising, holding W must raise speed but never past 75% of top speed; the 1e-6
        // allows for rounding.
        double before = speeder.speed;
        speeder.simulate(keys(true, false, false));
        if (!(speeder.speed > before) || speeder.speed > max * 0.75 + 1e-6)
            errors.add("held W: " + before + " -> " + speeder.speed);
        // Releasing W keeps cruise on, which is what separates holding from a fresh press.
        speeder.simulate(keys(false, false, false));
        if (!speeder.cruise) errors.add("letting go of W ended it");

        // With cruise on, the burn factor is expected to be 1.75 at 75% speed and 1.5 at 30%.
        // After cruise ends, 2.0 is expected at 75%, so at that speed cruise lowers the factor by
        // 0.25.
        if (Math.abs(speeder.fuelFactor(max * 0.75) - 1.75) > 1e-9
                || Math.abs(speeder.fuelFactor(max * 0.30) - 1.5) > 1e-9)
            errors.add("cruise burn " + speeder.fuelFactor(max * 0.75)
                    + " / " + speeder.fuelFactor(max * 0.30));

        // W is pressed again after the release above, so this counts as a new press and has to end
        // cruise.
        speeder.simulate(keys(true, false, false));
        if (speeder.cruise) errors.add("a new W press did not end it");

        // Round 0 presses only S and round 1 only CTRL. Each round turns cruise back on at 50% and
        // releases all keys for a tick first, so the ending key lands on a tick of its own.
        for (int key = 0; key < 2; key++) {
            speeder.speed = max * 0.5;
            doubleTap.run();
            speeder.simulate(keys(false, false, false));
            speeder.simulate(keys(false, key == 0, key == 1));
            if (speeder.cruise) errors.add((key == 0 ? "S" : "CTRL") + " did not end it");
        }

        speeder.speed = max * 0.5;
        doubleTap.run();
        // forgetFlight is the getting-off path here; it must clear cruise and leave speed at
        // exactly 0.
        speeder.forgetFlight();
        if (speeder.cruise || speeder.speed != 0)
            errors.add("getting off did not end it");
        if (Math.abs(speeder.fuelFactor(max * 0.75) - 2.0) > 1e-9)
            errors.add("no cruise burn " + speeder.fuelFactor(max * 0.75));

        // Steps cruiseSpeed 400 times starting from 30% and from 100%. Both must settle at 75%
        // within 1e-9, so the step approaches its target from below and from above.
        double low = max * 0.30, high = max;
        for (int i = 0; i < 400; i++) {
            low = Jumpspeeder.cruiseSpeed(low, max);
            high = Jumpspeeder.cruiseSpeed(high, max);
        }
        if (Math.abs(low - max * 0.75) > 1e-9 || Math.abs(high - max * 0.75) > 1e-9)
            errors.add("cruise speed " + (low / max) + " / " + (high / max));
        // A single step must already move toward the target: up from 30%, down from 100%.
        if (!(Jumpspeeder.cruiseSpeed(max * 0.3, max) > max * 0.3)
                || !(Jumpspeeder.cruiseSpeed(max, max) < max))
            errors.add("does not head for 75%");

        finish(helper, errors);
    }

    /**
     * The tow coupling. It hooks another speeder behind, the tower loses a
     * fifth of its top speed and burns ten percent more, the two move
     * together keeping the bar, and the wrench gives the coupling back.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 60)
    public static void speederTowsAnother(WorklingGameTestHelper helper) {
        List<String> errors = new ArrayList<>();
        floor(helper);
        Player pilot = helper.makeMockPlayer(GameType.SURVIVAL);
        Player rider = helper.makeMockPlayer(GameType.SURVIVAL);
        // Both hulls face yaw -90 (toward +x), and the towed one sits 5 blocks behind the tower on
        // x. The third speeder is placed apart on z for the lock checks.
        Jumpspeeder tower = speeder(helper, 10.5, 6.5, pilot);
        Jumpspeeder towed = speeder(helper, 5.5, 6.5, null);
        Jumpspeeder locked = speeder(helper, 10.5, 13.5, null);
        double max = tower.topSpeed();
        // Burn factor at speed 0, taken before hooking, as the base for the 10% increase.
        double burn = tower.fuelFactor(0);

        // Three couplings; a successful hook uses one, which the check below expects as 2 left.
        pilot.setItemInHand(InteractionHand.MAIN_HAND,
                new ItemStack(AllItems.MINECART_COUPLING.get(), 3));
        // forget clears any earlier pending click by this player. The first click, on the tower,
        // must return false because it only starts the link, and the second, on the other speeder,
        // must return true because it completes the hook.
        JumpspeederTow.forget(pilot);
        if (JumpspeederTow.clicked(pilot, tower) || !JumpspeederTow.clicked(pilot, towed))
            errors.add("did not hook");

        if (!tower.towing() || !towed.towed() || towed.tower() != tower
                || tower.towedSpeeder() != towed)
            errors.add("not linked");
        if (pilot.getMainHandItem().getCount() != 2)
            errors.add("couplings left " + pilot.getMainHandItem().getCount());
        // A fifth less top speed means a factor of 0.80, and ten percent more burn means 1.10
        // times the base.
        if (Math.abs(tower.topSpeed() - max * 0.80) > 1e-9)
            errors.add("top speed " + (tower.topSpeed() / max));
        if (Math.abs(tower.fuelFactor(0) - burn * 1.10) > 1e-9)
            errors.add("burn " + (tower.fuelFactor(0) / burn));
        if (towed.topSpeed() != max)
            errors.add("the towed one lost speed");
        // A rider on the towed speeder counts as its pilot, yet there must be no controlling
        // passenger and the horn must be refused.
        towed.mount(rider, false);
        if (towed.getControllingPassenger() != null || towed.pilot() != rider)
            errors.add("the towed one's rider controls it");
        if (towed.setHorn(rider, true) || towed.horn())
            errors.add("the towed one's rider honked");

        // The owner locks the third speeder and then tries to hook it behind the tower, which is
        // already towing, so that attempt must fail.
        Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
        locked.toggleLock(owner);
        owner.setItemInHand(InteractionHand.MAIN_HAND,
                new ItemStack(AllItems.MINECART_COUPLING.get(), 2));
        JumpspeederTow.forget(owner);
        JumpspeederTow.clicked(owner, tower);
        if (JumpspeederTow.clicked(owner, locked) || locked.towed())
            errors.add("towed a second one");
        // A free hull isolates the lock rule: even the lock's owner cannot have a locked speeder
        // towed, and canTow returns the locked translation key.
        Jumpspeeder free = speeder(helper, 15.5, 13.5, null);
        JumpspeederTow.forget(owner);
        JumpspeederTow.clicked(owner, free);
        if (JumpspeederTow.clicked(owner, locked) || locked.towed())
            errors.add("towed a locked one (its owner)");
        if (!Jumpspeeder.canTow(free, locked).equals("workling.jumpspeeder.tow.locked"))
            errors.add("locked: " + Jumpspeeder.canTow(free, locked));
        // A towed speeder refuses to be locked by its rider.
        if (towed.toggleLock(rider) || towed.locked())
            errors.add("the towed one locked");

        // The bar length is read before moving. The tower is then set to half of its reduced top
        // speed and given eight ticks of W.
        double length = towed.towLength();
        double startX = towed.getX();
        tower.speed = tower.topSpeed() * 0.5;
        for (int i = 0; i < 8; i++)
            tower.simulate(keys(true, false, false));

        // After 4 more ticks, both hook points have y zeroed so only the horizontal gap counts,
        // and it must stay within 0.15 of the bar length. The towed hull must have moved at least
        // 1 block toward +x and match the tower's yaw within 5 degrees after wrapping, so 359 and
        // -1 count as equal. It must not roll or lean.
        helper.runAfterDelay(4L, () -> {
            double gap = towed.hookPoint(false).multiply(1, 0, 1).distanceTo(tower.hookPoint(true).multiply(1, 0, 1));
            if (Math.abs(gap - length) > 0.15)
                errors.add("bar " + gap + " (length " + length + ")");
            if (towed.getX() < startX + 1)
                errors.add("did not follow: " + (towed.getX() - startX));
            if (Math.abs(Mth.wrapDegrees(towed.getYRot() - tower.getYRot())) > 5)
                errors.add("towed yaw " + towed.getYRot() + " / " + tower.getYRot());
            if (towed.roll(1) != 0 || towed.leanTarget() != 0)
                errors.add("the towed one leans");

            // The rider gets off first. A sneaking mechanic with a wrench then unhooks the pair,
            // must get a coupling back, and the tower's top speed must return to the base value.
            rider.stopRiding();
            Player mechanic = helper.makeMockPlayer(GameType.SURVIVAL);
            mechanic.setItemInHand(InteractionHand.MAIN_HAND, AllItems.WRENCH.asStack());
            mechanic.setShiftKeyDown(true);
            towed.interact(mechanic, InteractionHand.MAIN_HAND, Vec3.ZERO);
            if (towed.towed() || tower.towing())
                errors.add("still hooked after the wrench");
            if (!mechanic.getInventory().contains(AllItems.MINECART_COUPLING.asStack()))
                errors.add("the coupling did not come back");
            if (Math.abs(tower.topSpeed() - max) > 1e-9)
                errors.add("top speed not back " + (tower.topSpeed() / max));
            finish(helper, errors);
        });
    }

    /**
     * The tow rings sit on the chassis at the front and the rear, and a
     * towed speeder shows only its two turbine jets.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void speederTowRingsOnTheChassis(WorklingGameTestHelper helper) {
        List<String> errors = new ArrayList<>();
        // Exact comparisons fix the ring positions: 25.5 + 2.5 puts REAR_HOOK.z at 28, and -27.5 -
        // 2.5 puts FRONT_HOOK.z at -30. Both values are exact in binary, so == holds.
        if (Jumpspeeder.REAR_HOOK.z - 2.5 != 25.5 || Jumpspeeder.FRONT_HOOK.z + 2.5 != -27.5)
            errors.add("rings " + Jumpspeeder.REAR_HOOK + " / " + Jumpspeeder.FRONT_HOOK);
        // Both ring heights must fall within 17..19, inclusive at each end.
        if (Jumpspeeder.REAR_HOOK.y < 17 || Jumpspeeder.REAR_HOOK.y > 19
                || Jumpspeeder.FRONT_HOOK.y < 17 || Jumpspeeder.FRONT_HOOK.y > 19)
            errors.add("ring heights");
        // Exactly two jet names are expected, in this order, matched by prefix only.
        if (JumpspeederRenderer.TOWED_JETS.length != 2
                || !JumpspeederRenderer.TOWED_JETS[0].startsWith("turbina_dianteira")
                || !JumpspeederRenderer.TOWED_JETS[1].startsWith("turbina_traseira"))
            errors.add("towed jets");
        finish(helper, errors);
    }

    /**
     * It floats on water and on lava while it has fuel and burns it;
     * without fuel it sinks.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 100)
    public static void speederFloatsOnLiquids(WorklingGameTestHelper helper) {
        List<String> errors = new ArrayList<>();
        floor(helper);
        // Fills y 2 and 3 with water for x up to 9 and lava for x from 12, leaving stone at x 10
        // and 11 to keep the two liquids apart.
        for (int x = 1; x <= 20; x++) {
            for (int z = 2; z <= 18; z++) {
                BlockState liquid = x <= 9 ? Blocks.WATER.defaultBlockState()
                        : x >= 12 ? Blocks.LAVA.defaultBlockState()
                        : Blocks.STONE.defaultBlockState();
                for (int y = 2; y <= 3; y++)
                    helper.setBlock(new BlockPos(x, y, z), liquid);
            }
        }
        // Two fuelled hulls, one on water and one on lava, and one without fuel on water. All
        // start at y 2, inside the liquid.
        Jumpspeeder water = speeder(helper, 5.5, 2, 5.5, null, true);
        Jumpspeeder empty = speeder(helper, 5.5, 2, 13.5, null, false);
        Jumpspeeder lava = speeder(helper, 16.5, 2, 9.5, null, true);
        // Expected resting height, relative y 3 + 8/9 (about 3.889), converted to a world y to
        // match getY.
        double surface = helper.absoluteVec(new Vec3(0, 3 + 8.0 / 9, 0)).y;
        // 60 ticks gives the hulls time to rise and settle. Each fuelled one must sit within 0.15
        // of that height, be running, and have burnt below its starting 10000. The empty one must
        // be at least 1.5 below and not running.
        helper.runAfterDelay(60L, () -> {
            for (Jumpspeeder s : List.of(water, lava)) {
                String name = s == water ? "water" : "lava";
                if (Math.abs(s.getY() - surface) > 0.15)
                    errors.add(name + " at " + (s.getY() - surface) + " from the surface");
                if (!s.working())
                    errors.add(name + " not running");
                if (s.fuel() >= 10000)
                    errors.add(name + " burnt no fuel");
            }
            if (empty.getY() > surface - 1.5 || empty.working())
                errors.add("without fuel it floated (" + (empty.getY() - surface) + ")");
            finish(helper, errors);
        });
    }

    /**
     * A locked jumpspeeder can't be used by anyone but its owner, except a
     * creative player, who may mount it and unlock it.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 20)
    public static void creativeIgnoresTheLock(WorklingGameTestHelper helper) {
        List<String> errors = new ArrayList<>();
        floor(helper);
        Jumpspeeder speeder = speeder(helper, 4.5, 6.5, null);
        Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
        Player other = helper.makeMockPlayer(GameType.SURVIVAL);
        Player creative = helper.makeMockPlayer(GameType.CREATIVE);

        // The owner locks the hull. The creative player is moved onto it so that stillValid, which
        // is checked alongside mayUse, is tested at the hull's position.
        speeder.toggleLock(owner);
        creative.snapTo(speeder.getX(), speeder.getY(), speeder.getZ());
        if (speeder.mayUse(other) || !speeder.mayUse(creative) || !speeder.stillValid(creative))
            errors.add("may use: other " + speeder.mayUse(other) + ", creative " + speeder.mayUse(creative));

        creative.snapTo(speeder.getX(), speeder.getY(), speeder.getZ());
        // mount must return true and make the creative player the controlling passenger.
        if (!speeder.mount(creative, false) || speeder.getControllingPassenger() != creative)
            errors.add("creative did not get on");

        // the key on a hull he does not own still unlocks it
        if (!speeder.toggleLock(creative) || speeder.locked())
            errors.add("creative did not unlock it");

        // and a survival player on the other hand cannot
        speeder.toggleLock(owner);
        // isCreative is checked first so that a wrong game mode on the mock player shows as a
        // failure rather than a false pass.
        if (other.isCreative() || speeder.toggleLock(other) || !speeder.locked())
            errors.add("a survival player unlocked it");

        finish(helper, errors);
    }

    /**
     * The horn. Only the pilot can sound it, and it has a sound event, a
     * sound file and a subtitle in each language.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 20)
    public static void speederHorn(WorklingGameTestHelper helper) {
        List<String> errors = new ArrayList<>();
        floor(helper);
        Player pilot = helper.makeMockPlayer(GameType.SURVIVAL);
        Player other = helper.makeMockPlayer(GameType.SURVIVAL);
        Jumpspeeder speeder = speeder(helper, 4.5, 6.5, pilot);
        // setHorn returns true when the request is accepted: on and off for the pilot, refused for
        // anyone else.
        if (!speeder.setHorn(pilot, true) || !speeder.horn())
            errors.add("the pilot did not honk");
        if (!speeder.setHorn(pilot, false) || speeder.horn())
            errors.add("the horn did not stop");
        if (speeder.setHorn(other, true) || speeder.horn())
            errors.add("someone not piloting honked");
        if (AllSoundEvents.JUMPSPEEDER_HORN.getMainEvent() == null)
            errors.add("no sound event");
        // getResource returns null when the sound file is absent from the classpath.
        if (TestRelease029Beta3.class.getResource("/assets/workling/sounds/jumpspeeder_horn.ogg") == null)
            errors.add("no horn file");
        for (String lang : List.of("en_us", "pt_br")) {
            // A null stream needs no close in try-with-resources. Each language file is read whole
            // as UTF-8 and searched for the quoted key as plain text, without JSON parsing.
            try (InputStream in = TestRelease029Beta3.class.getResourceAsStream("/assets/workling/lang/" + lang + ".json")) {
                if (in == null || !new String(in.readAllBytes(), StandardCharsets.UTF_8)
                        .contains("\"workling.subtitle.jumpspeeder_horn\""))
                    errors.add(lang + " subtitle");
            } catch (IOException e) {
                // A read error is recorded rather than thrown, so the remaining languages are
                // still checked.
                errors.add(lang + " " + e);
            }
        }
        finish(helper, errors);
    }

    /**
     * The goggles show only on foot, not to the pilot or a passenger.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 20)
    public static void speederGogglesOnlyOnFoot(WorklingGameTestHelper helper) {
        List<String> errors = new ArrayList<>();
        floor(helper);
        Player pilot = helper.makeMockPlayer(GameType.SURVIVAL);
        Player pillion = helper.makeMockPlayer(GameType.SURVIVAL);
        Player walker = helper.makeMockPlayer(GameType.SURVIVAL);
        Jumpspeeder speeder = speeder(helper, 4.5, 6.5, pilot);
        // The chest slot is emptied before checking the riders.
        speeder.gear.setItem(Jumpspeeder.CHEST_SLOT, ItemStack.EMPTY);
        pillion.snapTo(speeder.getX(), speeder.getY(), speeder.getZ());
        // true mounts this player as a passenger, so the hull carries both a pilot and a pillion.
        speeder.mount(pillion, true);
        if (JumpspeederGoggles.shows(pilot) || JumpspeederGoggles.shows(pillion))
            errors.add("shown riding (pilot " + JumpspeederGoggles.shows(pilot)
                    + ", pillion " + JumpspeederGoggles.shows(pillion) + ")");
        // The walker is never mounted, so only being on foot decides the result.
        if (!JumpspeederGoggles.shows(walker))
            errors.add("not shown on foot");
        finish(helper, errors);
    }

    /**
     * Only tanks holding the engine's fuel count and get burnt, the goggles
     * show that amount against the capacity, and without an engine there is
     * no fuel at all.
     */
    @GameTest(template = "vault_platform", timeoutTicks = 20)
    public static void speederBurnsAndCountsOnlyItsFuel(WorklingGameTestHelper helper) {
        List<String> errors = new ArrayList<>();
        floor(helper);
        Player pilot = helper.makeMockPlayer(GameType.SURVIVAL);
        Jumpspeeder speeder = speeder(helper, 4.5, 6.5, pilot);
        ItemStack other = AllItems.FUEL_TANK.asStack();
        // Tank slot 1 gets 4000 of gunpowder fuel, which the steam engine does not use, and slot 2
        // gets an empty tank.
        FluidStack gunpowder = new FluidStack(JetpackEngine.GUNPOWDER.fuel(), 4000);
        FuelTankItem.setFuel(other, gunpowder);
        speeder.gear.setItem(Jumpspeeder.tankSlot(1), other);
        speeder.gear.setItem(Jumpspeeder.tankSlot(2), AllItems.FUEL_TANK.asStack());

        // Only the steam in slot 0 counts, so the total must be exactly 10000, and the capacity
        // the tanks give together must be 20000.
        if (speeder.fuel() != 10000)
            errors.add("fuel counted " + speeder.fuel());
        if (speeder.fuelCapacity() != 20000)
            errors.add("capacity counted " + speeder.fuelCapacity());
        List<Component> lines = JumpspeederGoggles.tooltip(speeder, "");
        if (!(lines.get(2).getContents() instanceof TranslatableContents t)
                || !String.valueOf(t.getArgs()[0]).equals(String.valueOf(10000))
                || !String.valueOf(t.getArgs()[1]).equals(String.valueOf(20000)))
            errors.add("goggles " + lines.get(2).getString());

        // burn returns the amount taken, which must be positive, while the gunpowder tank stays at
        // exactly 4000.
        int burnt = speeder.burn(400);
        if (burnt <= 0)
            errors.add("burnt nothing");
        if (FuelTankItem.fuel(speeder.gear.getItem(Jumpspeeder.tankSlot(1))).getAmount() != 4000)
            errors.add("the other fuel was burnt");
        // With the engine slot emptied, no tank counts as fuel, so the total drops to 0.
        speeder.gear.setItem(Jumpspeeder.ENGINE_SLOT, ItemStack.EMPTY);
        if (speeder.fuel() != 0)
            errors.add("no thruster, fuel " + speeder.fuel());
        finish(helper, errors);
    }
}
