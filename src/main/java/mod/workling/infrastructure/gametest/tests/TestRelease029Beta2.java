/*
 * Regression game tests in the "regressions" group check one release's behaviour: armor durability
 * ratios, jetpack lift-off key handling, the prismatic armor glow frames, lantern texture sizes,
 * Jumpspeeder strafing and goggle readout, and that the mod registers config files. Each test
 * gathers failure messages into a list and ends by passing it to finish, which fails with the
 * messages or succeeds when the list is empty. Texture checks load PNGs from the classpath through
 * image. Jumpspeeder tests first clear a stone floor with floor and then spawn fuelled speeders
 * through speeder.
 */
package mod.workling.infrastructure.gametest.tests;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import mod.workling.AllItems;
import mod.workling.content.equipment.jetpack.FuelTankItem;
import mod.workling.content.equipment.jetpack.Jetpack;
import mod.workling.content.equipment.jetpack.JetpackEngine;
import mod.workling.content.equipment.jumpspeeder.Jumpspeeder;
import mod.workling.content.equipment.jumpspeeder.JumpspeederGoggles;
import mod.workling.content.equipment.tool.PrismaticArmorGlow;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.neoforge.fluids.FluidStack;

@GameTestGroup(path = "regressions")
public class TestRelease029Beta2 {

    /**
     * The failure message gives the full problem count but joins at most the first 15 messages, so
     * a test with 40 problems reports "40 problems:" followed by 15 entries.
     */
    private static void finish(WorklingGameTestHelper helper, List<String> problems) {
        if (!problems.isEmpty())
            helper.fail(problems.size() + " problems: " + String.join("; ", problems.subList(0, Math.min(15, problems.size()))));
        else helper.succeed();
    }

    /**
     * Returns null both when the resource is absent and when reading throws, and ImageIO.read also
     * returns null for data no reader understands. Callers treat null as a missing texture.
     */
    private static BufferedImage image(String path) {
        try (InputStream in = TestRelease029Beta2.class.getResourceAsStream(path)) {
            return in == null ? null : ImageIO.read(in);
        } catch (IOException e) {
            return null;
        }
    }

    // ---- Slime Boots have half the durability of the matching boots --------

    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void slimeBootsHalfDurability(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        // The names are crossed: andesite holds the Slime Boots' durability and normal holds the
        // Andesite Alloy Boots'. The check pins them to exactly 104 and 208, which is half and
        // whole.
        int andesite = AllItems.SLIME_BOOTS.asStack().getMaxDamage();
        int normal = AllItems.ANDESITE_ALLOY_BOOTS.asStack().getMaxDamage();
        if (normal != 208 || andesite != 104)
            problems.add("andesite " + andesite + " (normal " + normal + ")");
        // Uses integer division on the vanilla iron boots' durability, so for an odd value the
        // expected half rounds down.
        if (AllItems.IRON_SLIME_BOOTS.asStack().getMaxDamage() !=
            new ItemStack(Items.IRON_BOOTS).getMaxDamage() / 2)
            problems.add("iron " + AllItems.IRON_SLIME_BOOTS.asStack().getMaxDamage());
        finish(helper, problems);
    }

    // ---- CTRL + SPACE does not lift off, SPACE alone flies ------------------

    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void jetpackCtrlSpaceJumps(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        // The flying result of each call is passed back in as the first argument of the next, so
        // this sequence checks state carried across calls. A jump begun with CTRL must stay
        // grounded for as long as SPACE stays held, and only a release and a fresh press flies.
        var flying = Jetpack.spaceFlies(false, true, true, true);   // SPACE + CTRL
        if (flying) problems.add("CTRL + SPACE lifted off");
        flying = Jetpack.spaceFlies(flying, true, false, true);     // SPACE held
        flying = Jetpack.spaceFlies(flying, true, false, false);    // still held
        if (flying) problems.add("SPACE held after a CTRL jump lifted off");
        flying = Jetpack.spaceFlies(flying, false, false, false);   // SPACE released
        flying = Jetpack.spaceFlies(flying, true, true, false);     // SPACE alone again
        if (!flying) problems.add("SPACE alone did not fly");
        flying = Jetpack.spaceFlies(flying, true, false, true);     // CTRL while flying
        if (!flying) problems.add("CTRL while flying stopped the flight");
        // Reuses the state from the CTRL-while-flying step: once SPACE is released, flight must
        // end even though the previous result was true.
        if (Jetpack.spaceFlies(flying, false, false, true))
            problems.add("released SPACE still flies");
        finish(helper, problems);
    }

    // ---- Prismatic worn glow moves and lights --------------------------------

    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void prismaticShimmerVisible(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        String[][] layers = {{"humanoid", "humanoid"}, {"leggings", "humanoid_leggings"}};
        for (String[] layer : layers) {
            BufferedImage base = image("/assets/workling/textures/entity/equipment/" + layer[1] + "/prismatic.png");
            if (base == null) { problems.add("no worn texture " + layer[1]); continue; }
            // Counts pixels with nonzero alpha in the worn base texture; this is the area the glow
            // is measured against.
            int opaque = 0;
            for (int y = 0; y < base.getHeight(); y++)
                for (int x = 0; x < base.getWidth(); x++)
                    if ((base.getRGB(x, y) >>> 24) != 0) opaque++;
            double delta = 0;
            int lit = 0;
            // Eight glow frames are read per layer, and the boolean picks the leggings frames for
            // the leggings layer.
            for (int f = 0; f < 8; f++) {
                var res = PrismaticArmorGlow.frame(layer[0].equals("leggings"), f);
                BufferedImage g = image("/assets/workling/" + res.getPath());
                if (g == null) { problems.add("missing frame " + layer[0] + " " + f); continue; }
                for (int y = 0; y < g.getHeight(); y++)
                    for (int x = 0; x < g.getWidth(); x++) {
                        // Each glow pixel is compared with the base pixel at the same coordinates,
                        // so the frames are read as overlays the size of the base texture.
                        int gp = g.getRGB(x, y), bp = base.getRGB(x, y);
                        double a = (gp >>> 24) / 255.0;
                        // Fully transparent glow pixels add nothing. lit counts visible glow
                        // pixels summed over all eight frames.
                        if (a == 0) continue;
                        lit++;
                        // Shifts of 0, 8 and 16 pick the blue, green and red channels. Each
                        // channel's difference is weighted by the glow alpha and divided by three,
                        // so a pixel adds alpha times its mean channel difference. For example, an
                        // opaque glow pixel whose red differs by 90, with green and blue equal,
                        // adds 30.
                        for (int s = 0; s <= 16; s += 8) {
                            int gc = (gp >> s) & 255, bc = (bp >> s) & 255;
                            delta += Math.abs(gc - bc) * a / 3.0;
                        }
                    }
            }
            // Averages the lit count over the eight frames. Each frame must light at least a tenth
            // of the opaque base pixels: with 1000 opaque pixels it must average at least 100 lit
            // pixels.
            double perFrame = lit / 8.0;
            if (perFrame < opaque * 0.1)
                problems.add(layer[0] + " lights " + perFrame + " of " + opaque + " pixels a frame");
            // The lit == 0 test matters here. Without it, 0/0 gives NaN, which compares false
            // against 30 and would let a glow with no visible pixels pass.
            if (lit == 0 || delta / lit < 30)
                problems.add(layer[0] + " too faint: " + (lit == 0 ? 0 : delta / lit));
        }
        finish(helper, problems);
    }

    // ---- Lantern block + item textures v2 ------------------------------------

    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void lanternTexturesV2(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        for (String name : new String[]{"asurine_lantern", "crimsite_lantern"}) {
            BufferedImage block = image("/assets/workling/textures/block/golem_lantern/" + name + ".png");
            BufferedImage item = image("/assets/workling/textures/item/golem_lantern/" + name + ".png");
            // The block texture must be a 16 by 48 strip, three 16 by 16 frames stacked, which is
            // why the matching .mcmeta animation file is also required. The item texture must be a
            // single 16 by 16 image.
            if (block == null || block.getWidth() != 16 || block.getHeight() != 48) problems.add(name + " block texture");
            if (item == null || item.getWidth() != 16 || item.getHeight() != 16) problems.add(name + " item texture");
            if (TestRelease029Beta2.class.getResource("/assets/workling/textures/block/golem_lantern/" + name + ".png.mcmeta") == null)
                problems.add(name + " .mcmeta");
        }
        finish(helper, problems);
    }

    // ---- Jumpspeeder ---------------------------------------------------------

    private static void floor(WorklingGameTestHelper helper) {
        // Lays stone at relative y = 1 over x 1..20 and z 2..18 and clears six layers of air above
        // it, so the speeders start on a flat, empty floor.
        for (int x = 1; x <= 20; x++) for (int z = 2; z <= 18; z++) {
            helper.setBlock(new BlockPos(x, 1, z), Blocks.STONE.defaultBlockState());
            for (int y = 2; y <= 7; y++)
                helper.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
        }
    }

    /**
     * Places the speeder at relative height 2 with yaw -90 and fits a steam engine plus a tank
     * holding 10000 units of steam fuel in tank slot 0. The fuel tests rely on that amount.
     * Passing a null pilot leaves the speeder unmounted; otherwise the pilot is snapped to the
     * same spot and yaw before mounting.
     */
    private static Jumpspeeder speeder(WorklingGameTestHelper helper, double x, double z, Player pilot) {
        Vec3 at = helper.absoluteVec(new Vec3(x, 2, z));
        Jumpspeeder speeder = Jumpspeeder.create(helper.getLevel(), at, -90f);
        helper.getLevel().addFreshEntity(speeder);
        speeder.gear.setItem(Jumpspeeder.ENGINE_SLOT, AllItems.STEAM_JETPACK_ENGINE.asStack());
        var tank = AllItems.FUEL_TANK.asStack();
        FuelTankItem.setFuel(tank, new FluidStack(JetpackEngine.STEAM.fuel(), 10000));
        speeder.gear.setItem(Jumpspeeder.tankSlot(0), tank);
        if (pilot != null) { pilot.snapTo(at.x, at.y, at.z, -90f, 0); speeder.mount(pilot, false); }
        return speeder;
    }

    /**
     * Only the last two of the ten control flags are set, left first and then right.
     */
    private static Jumpspeeder.Controls strafe(boolean left, boolean right) {
        return new Jumpspeeder.Controls(false, false, false, false, false, false, false, false, left, right);
    }

    /** E strafes right, Q strafes left: side velocity builds, caps at 30%, coasts, ignores yaw. */
    @GameTest(template = "vault_platform", timeoutTicks = 40)
    public static void speederStrafesWithQE(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        floor(helper);
        Player pilotE = helper.makeMockPlayer(GameType.SURVIVAL), pilotQ = helper.makeMockPlayer(GameType.SURVIVAL);
        // The two speeders start far apart, 10 blocks along x and 6 along z, so their paths over
        // 30 ticks stay separate.
        Jumpspeeder right = speeder(helper, 4.5, 6.5, pilotE), left = speeder(helper, 14.5, 12.5, pilotQ);
        Vec3 r0 = right.position(), l0 = left.position();
        float yaw = right.getYRot();
        // Both speeders are simulated for 30 ticks with only one side key held. The checks then
        // expect at least 0.5 blocks of sideways travel along z, under 0.1 along x, and an
        // unchanged yaw.
        for (int i = 0; i < 30; i++) { right.simulate(strafe(false, true)); left.simulate(strafe(true, false)); }
        Vec3 r = right.position().subtract(r0), l = left.position().subtract(l0);
        if (r.z < 0.5) problems.add("E moved " + r.z + " to the right");
        if (l.z > -0.5) problems.add("Q moved " + l.z + " to the left");
        if (Math.abs(r.x) > 0.1 || Math.abs(l.x) > 0.1) problems.add("moved forward " + r.x + " / " + l.x);
        if (right.getYRot() != yaw || left.getYRot() != yaw) problems.add("turned");
        // The side speed may not exceed 30% of top speed, with a 1e-6 allowance for floating-point
        // rounding, and the two speeders must have opposite signs.
        double top = right.topSpeed() * 0.3;
        if (right.sideSpeed > top + 1.0E-6 || right.sideSpeed <= 0 || left.sideSpeed >= 0)
            problems.add("side speeds " + right.sideSpeed + " / " + left.sideSpeed + " (top " + top + ")");
        double before = right.sideSpeed;
        // One tick with no input must keep the speed positive but lower than before, which is what
        // coasting means here.
        right.simulate(Jumpspeeder.Controls.NONE);
        if (!(right.sideSpeed > 0 && right.sideSpeed < before))
            problems.add("does not coast: " + before + " -> " + right.sideSpeed);
        // Roll follows the side lean: a full right lean rolls -15 degrees, a full left lean +15.
        right.steerO = 0; right.steer = 0; right.sideRollO = 1; right.sideRoll = 1;
        left.steerO = 0; left.steer = 0; left.sideRollO = -1; left.sideRoll = -1;
        if (Math.abs(right.roll(1) + 15f) > 1.0E-4 || Math.abs(left.roll(1) - 15f) > 1.0E-4)
            problems.add("roll " + right.roll(1) + " / " + left.roll(1));
        // Strafe is zero without the side keys and with both held.
        if (new Jumpspeeder.Controls(true, false, false, false, false, false).strafe() != 0
            || strafe(true, true).strafe() != 0)
            problems.add("strafe without / with both keys");
        finish(helper, problems);
    }

    // ---- Jumpspeeder goggle readout ------------------------------------------

    /** The i-th argument of a translatable line (its key if it is translatable itself), or an empty string. */
    private static String arg(Component c, int i) {
        // Only translatable lines with enough arguments count; anything else yields the empty
        // string, which matches no expected key.
        if (c.getContents() instanceof TranslatableContents t && t.getArgs().length > i) {
            Object a = t.getArgs()[i];
            if (a instanceof Component nested
                && nested.getContents() instanceof TranslatableContents nt)
                return nt.getKey();
            // A nested literal component gives its text, and other objects go through
            // String.valueOf, so numbers compare as decimal text, as the fuel check expects.
            return a instanceof Component child ? child.getString() : String.valueOf(a);
        }
        return "";
    }

    /**
     * Joins the lines' text with '|' so a failure message shows the whole readout.
     */
    private static String text(List<Component> lines) {
        StringBuilder b = new StringBuilder();
        for (var c : lines) b.append(c.getString()).append('|');
        return b.toString();
    }

    @GameTest(template = "vault_platform", timeoutTicks = 20)
    public static void speederGogglesLines(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        floor(helper);
        Jumpspeeder speeder = speeder(helper, 4.5, 6.5, null);
        // Unlocked: header + status + fuel + type (owner line silent).
        var open = JumpspeederGoggles.tooltip(speeder, speeder.ownerName());
        if (open.size() != 4) problems.add("unlocked lines: " + text(open));
        if (!arg(open.get(1), 0).equals("workling.goggles.jumpspeeder.status.off"))
            problems.add("state: " + arg(open.get(1), 0));
        // The expected fuel-type argument is the fluid name's translation key when it is
        // translatable, matching how arg unwraps nested translatable components.
        var water = new FluidStack(JetpackEngine.STEAM.fuel(), 1).getHoverName();
        String waterKey = water.getContents() instanceof TranslatableContents wt
            ? wt.getKey() : water.getString();
        if (!arg(open.get(3), 0).equals(waterKey)) problems.add("fuel type: " + arg(open.get(3), 0) + " (want " + waterKey + ")");
        // The fuel line's first argument must be the speeder's fuel as text, and that fuel must
        // still be the 10000 placed in the tank.
        if (!arg(open.get(2), 0).equals(String.valueOf(speeder.fuel())) || speeder.fuel() != 10000)
            problems.add("fuel: " + arg(open.get(2), 0) + " (" + speeder.fuel() + ")");
        // Locked: the owner line appears last.
        Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
        // The first toggle locks the speeder to this player, whose name must then appear as the
        // argument of a fifth line at index 4.
        speeder.toggleLock(owner);
        var locked = JumpspeederGoggles.tooltip(speeder, speeder.ownerName());
        if (locked.size() != 5 || !arg(locked.get(4), 0).equals(owner.getName().getString()))
            problems.add("locked lines: " + text(locked));
        // The second toggle by the same player unlocks it. The owner name must then be cleared and
        // the readout must return to four lines.
        speeder.toggleLock(owner);
        if (speeder.locked() || !speeder.ownerName().isEmpty()
            || JumpspeederGoggles.tooltip(speeder, speeder.ownerName()).size() != 4)
            problems.add("unlocked again still shows the owner");
        // No engine: state reads "No Thruster".
        speeder.gear.setItem(Jumpspeeder.ENGINE_SLOT, ItemStack.EMPTY);
        // The no-thruster state is read two ticks later, not straight after the engine slot is
        // emptied. finish runs inside the callback so earlier problems are reported together with
        // this last check.
        helper.runAfterDelay(2, () -> {
            var none = JumpspeederGoggles.tooltip(speeder, "");
            if (!arg(none.get(1), 0).equals("workling.goggles.jumpspeeder.status.no_thruster"))
                problems.add("no thruster state: " + arg(none.get(1), 0));
            finish(helper, problems);
        });
    }

    // ---- Configure Workling --------------------------------------------------

    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void configureWorklingEnabled(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        // Looks up the config files registered under the mod id "workling"; an empty result means
        // there is nothing for the config screen to show.
        if (ModConfigs.getModConfigs("workling").isEmpty())
            problems.add("Workling has no config files to show");
        finish(helper, problems);
    }
}
