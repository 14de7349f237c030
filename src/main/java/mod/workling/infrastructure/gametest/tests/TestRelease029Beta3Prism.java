package mod.workling.infrastructure.gametest.tests;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import mod.workling.AllItems;
import mod.workling.content.equipment.tool.ArmorSets;
import mod.workling.content.equipment.tool.PrismaticArmorGlow;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Regression tests for the prismatic armour in {@code workling:regressions}: set detection
 * with either kind of boots, the glow's frame timing, and its frame textures.
 */
@GameTestGroup(path = "regressions")
public class TestRelease029Beta3Prism {

    /** Frame set names, in the same order as the worn textures they are checked against. */
    private static final String[] SETS = {"humanoid", "leggings", "slime"};

    /**
     * Only the first 15 problems go into the message; the count still covers every problem.
     */
    private static void finish(WorklingGameTestHelper helper, List<String> problems) {
        if (!problems.isEmpty())
            helper.fail(problems.size() + " problems: " + String.join("; ", problems.subList(0, Math.min(15, problems.size()))));
        else
            helper.succeed();
    }

    /**
     * Returns null when the resource is missing or unreadable, so callers record a problem instead
     * of throwing.
     */
    private static BufferedImage image(String path) {
        try (InputStream in = TestRelease029Beta3Prism.class.getResourceAsStream(path)) {
            return in == null ? null : ImageIO.read(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The full set is the three prismatic pieces plus either kind of prismatic boots. */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void prismFullSetBothBoots(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        ItemStack head = AllItems.PRISMATIC_HELMET.asStack();
        ItemStack chest = AllItems.PRISMATIC_CHESTPLATE.asStack();
        ItemStack legs = AllItems.PRISMATIC_LEGGINGS.asStack();
        ItemStack boots = AllItems.PRISMATIC_BOOTS.asStack();
        ItemStack slime = AllItems.PRISMATIC_SLIME_BOOTS.asStack();

        if (!ArmorSets.fullPrismatic(head, chest, legs, boots)) problems.add("normal boots do not close the set");
        if (!ArmorSets.fullPrismatic(head, chest, legs, slime)) problems.add("slime boots do not close the set");
        // Each slot is emptied in turn, with both kinds of boots used, and any true result fails.
        // The pieces are only read, so reusing the stacks is fine.
        if (ArmorSets.fullPrismatic(ItemStack.EMPTY, chest, legs, boots)
                || ArmorSets.fullPrismatic(head, ItemStack.EMPTY, legs, boots)
                || ArmorSets.fullPrismatic(head, chest, ItemStack.EMPTY, slime)
                || ArmorSets.fullPrismatic(head, chest, legs, ItemStack.EMPTY))
            problems.add("3 pieces count as the set");
        if (ArmorSets.fullPrismatic(head, chest, legs, AllItems.SHADOW_STEEL_BOOTS.asStack()))
            problems.add("other material boots close the set");
        finish(helper, problems);
    }

    /**
     * Eight frames of three ticks each, looping after 24 ticks, and the frame set chosen
     * per slot and item.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void prismFramePhase(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();

        // {age tick, expected frame, expected blend}
        float[][] cases = {
                {0, 0, 0},          // start of frame 0
                {3, 1, 0},          // start of frame 1
                {4.5f, 1, 0.5f},    // halfway through frame 1
                {23, 7, 2f / 3f},   // the last frame
                {24, 0, 0},         // wrapped
                {25.5f, 0, 0.5f},   // round a second time
        };
        for (float[] c : cases) {
            float position = PrismaticArmorGlow.position(c[0]);
            int frame = PrismaticArmorGlow.frameAt(position);
            float blend = PrismaticArmorGlow.blend(position);
            // The tolerance absorbs float rounding in values such as 2/3.
            if (frame != (int) c[1] || Math.abs(blend - c[2]) > 0.0001)
                problems.add("tick " + c[0] + ": frame " + frame + " blend " + blend);
        }

        // The loop closes: frame 8 is frame 0 again.
        if (!PrismaticArmorGlow.frame("humanoid", 8).equals(PrismaticArmorGlow.frame("humanoid", 0)))
            problems.add("frames do not loop");

        // Each slot and item picks its own frame set.
        if (!"slime".equals(PrismaticArmorGlow.set(EquipmentSlot.FEET, AllItems.PRISMATIC_SLIME_BOOTS.asStack()))
                || !"humanoid".equals(PrismaticArmorGlow.set(EquipmentSlot.FEET, AllItems.PRISMATIC_BOOTS.asStack()))
                || !"leggings".equals(PrismaticArmorGlow.set(EquipmentSlot.LEGS, AllItems.PRISMATIC_LEGGINGS.asStack()))
                || !"humanoid".equals(PrismaticArmorGlow.set(EquipmentSlot.HEAD, AllItems.PRISMATIC_HELMET.asStack())))
            problems.add("wrong frame set per slot");
        finish(helper, problems);
    }

    /**
     * The eight frames of each set exist, share the worn texture's size, light only pixels
     * of the armour, light at least 20% of it, and each differs from the previous frame.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void prismFrameTextures(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();

        // The worn texture each frame set is drawn over.
        String[] worn = {"humanoid/prismatic", "humanoid_leggings/prismatic", "humanoid/prismatic_slime"};

        for (int s = 0; s < SETS.length; s++) {
            BufferedImage base = image("/assets/workling/textures/entity/equipment/" + worn[s] + ".png");
            if (base == null) { problems.add("no worn texture " + worn[s]); continue; }
            // Opaque pixels of the worn texture mark the armour; both the off-armour check and the
            // 20% threshold use them.
            int opaque = 0;
            for (int y = 0; y < base.getHeight(); y++)
                for (int x = 0; x < base.getWidth(); x++) if ((base.getRGB(x, y) >>> 24) != 0) opaque++;

            BufferedImage previous = null;
            for (int f = 0; f < 8; f++) {
                String id = "/assets/workling/" + PrismaticArmorGlow.frame(SETS[s], f).getPath();
                BufferedImage frame = image(id);
                // A skipped frame leaves previous on the last good frame, so the next frame is
                // compared with that one.
                if (frame == null) { problems.add("missing " + SETS[s] + " " + f); continue; }
                if (frame.getWidth() != base.getWidth() || frame.getHeight() != base.getHeight()) {
                    problems.add(SETS[s] + " " + f + " size");
                    continue;
                }
                int lit = 0, outside = 0, moved = 0;
                for (int y = 0; y < frame.getHeight(); y++)
                    for (int x = 0; x < frame.getWidth(); x++) {
                        int a = frame.getRGB(x, y) >>> 24;
                        if (a != 0) { lit++; if ((base.getRGB(x, y) >>> 24) == 0) outside++; }
                        // Any ARGB difference counts as movement. Frame 0 has no predecessor, and
                        // the wrap from frame 7 back to 0 is not compared.
                        if (previous != null && previous.getRGB(x, y) != frame.getRGB(x, y)) moved++;
                    }
                if (outside > 0) problems.add(SETS[s] + " " + f + " lights " + outside + " pixels off the armour");
                // For example, 1000 opaque pixels require at least 200 lit ones.
                if (lit < opaque * 0.2) problems.add(SETS[s] + " " + f + " lights " + lit + " of " + opaque);
                if (previous != null && moved == 0) problems.add(SETS[s] + " " + f + " same as the previous frame");
                previous = frame;
            }
        }

        // The old sparkle textures must be gone.
        if (TestRelease029Beta3Prism.class.getResource("/assets/workling/textures/entity/prismatic_glow/humanoid_08.png") != null)
            problems.add("old 32-frame sparkle textures left");
        finish(helper, problems);
    }
}
