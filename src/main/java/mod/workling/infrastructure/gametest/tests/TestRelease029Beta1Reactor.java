/*
 * Game tests check, in a live test level, the Heavy Core Lodestone block and its recipe, how the
 * Experience Reactor reacts to the block under it (including reactors reloaded without their
 * `HeavyCoreLodestone` save key), compass binding, the reactor model's glass, the pipe nozzle's
 * fluid handling, and the asurine and crimsite lanterns. Most tests gather failure messages in a
 * list and pass it to `finish`, which fails once with the count or succeeds, so one run reports
 * every broken check rather than only the first. Shared helpers read bundled lang, model and
 * blockstate JSON, run 3x3 crafting lookups, compute block drops and set up owned reactors.
 * Reactor tests register a random owner in `ReactorRegistry.TEST_ONLINE` first and remove it
 * before finishing. They drive the reactor by calling `update` directly instead of waiting for
 * ticks.
 */
package mod.workling.infrastructure.gametest.tests;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.CreativeTabOrder;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlockEntity;
import mod.workling.content.equipment.golemTorch.GolemLanternBlock;
import mod.workling.content.equipment.golemTorch.GolemTorchBlock;
import mod.workling.content.equipment.golemTorch.GolemTorches;
import mod.workling.content.equipment.golemTorch.LinkedAsurineLanternItem;
import mod.workling.content.equipment.golemTorch.LinkedAsurineTorchItem;
import mod.workling.content.experienceReactor.ExperienceReactorBlock;
import mod.workling.content.experienceReactor.ExperienceReactorBlockEntity;
import mod.workling.content.experienceReactor.HeavyCoreLodestoneBlock;
import mod.workling.content.experienceReactor.ReactorLodestoneBlock;
import mod.workling.content.experienceReactor.ReactorRegistry;
import mod.workling.content.experienceReactor.ReactorStage;
import mod.workling.content.fluids.PipeNozzle;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;

/**
 * Regression tests for the Experience Reactor on the Heavy Core Lodestone, the pipe nozzle
 * and the asurine and crimsite lanterns.
 */
@GameTestGroup(path = "regressions")
public class TestRelease029Beta1Reactor {

    /**
     * Fails with the total count followed by at most the first 15 messages joined by "; ". A test
     * with 20 problems reports "20 problems: " and fifteen of them. An empty list succeeds.
     */
    private static void finish(final WorklingGameTestHelper helper, final List<String> problems) {
        if (!problems.isEmpty()) {
            helper.fail(problems.size() + " problems: "
                    + String.join("; ", problems.subList(0, Math.min(15, problems.size()))));
        } else {
            helper.succeed();
        }
    }

    /**
     * Loads a classpath resource as a JSON object. Returns null when the resource is absent, when
     * reading or parsing throws, or when the top level is not an object, so callers treat null as
     * a failed check. The try-with-resources closes the stream in every case.
     */
    private static JsonObject json(final String path) {
        try (InputStream in = TestRelease029Beta1Reactor.class.getResourceAsStream(path)) {
            return in == null ? null :
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (final Exception e) {
            return null;
        }
    }

    private static void texts(final List<String> problems, final String... keys) {
        // Both lang files are reread on every call. If either fails to load, every key passed is
        // reported as missing, with one message per key.
        final JsonObject pt = json("/assets/workling/lang/pt_br.json");
        final JsonObject en = json("/assets/workling/lang/en_us.json");
        for (final String key : keys) {
            if (pt == null || en == null || !pt.has(key) || !en.has(key)) {
                problems.add("text missing (pt_br/en_us): " + key);
            }
        }
    }

    /**
     * Looks up a crafting recipe matching a 3x3 grid filled row by row from the arguments, so the
     * fifth argument is the centre slot. Returns the assembled result, or EMPTY when nothing
     * matches. List.of rejects null entries, so empty slots must be passed as ItemStack.EMPTY.
     */
    private static ItemStack craft(final WorklingGameTestHelper helper, final ItemStack... grid) {
        final ServerLevel level = helper.getLevel();
        final CraftingInput input = CraftingInput.of(3, 3, List.of(grid));
        return level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(recipe -> recipe.value().assemble(input)).orElse(ItemStack.EMPTY);
    }

    private static List<ItemStack> drops(final WorklingGameTestHelper helper, final BlockState state) {
        // Drops are computed for a fixed relative position with no block entity, breaking entity
        // or tool, so only drops that need none of these are seen. The state does not have to be
        // placed in the world.
        return Block.getDrops(state, helper.getLevel(), helper.absolutePos(new BlockPos(1, 1, 1)), null);
    }

    /**
     * Registers a random owner as online for the reactors of a test.
     */
    private static UUID onlineOwner() {
        // Each call makes a fresh UUID, so tests never share an owner. Callers must remove it from
        // TEST_ONLINE themselves when done.
        final UUID owner = UUID.randomUUID();
        ReactorRegistry.TEST_ONLINE.add(owner);
        return owner;
    }

    private static ExperienceReactorBlockEntity reactor(
            final WorklingGameTestHelper helper, final BlockPos rel, final BlockState below, final UUID owner) {
        // The block below is set before the reactor, so it is already in place when the reactor
        // appears. placedBy then records the owner, whose online status TEST_ONLINE supplies.
        helper.setBlock(rel.below(), below);
        helper.setBlock(rel, AllBlocks.EXPERIENCE_REACTOR.getDefaultState());
        final var be = helper.getBlockEntity(rel, ExperienceReactorBlockEntity.class);
        be.placedBy(helper.getLevel(), owner);
        return be;
    }

    private static ReactorStage stage(final WorklingGameTestHelper helper, final BlockPos rel) {
        // Reads the stage from the block state rather than the block entity, so it sees what
        // update wrote into the world.
        return helper.getBlockState(rel).getValue(ExperienceReactorBlock.STAGE);
    }

    /**
     * Reloads the reactor as one saved without the `HeavyCoreLodestone` marker.
     */
    private static void asBefore029(final WorklingGameTestHelper helper, final ExperienceReactorBlockEntity be) {
        final ServerLevel level = helper.getLevel();
        // The full save is passed back through loadWithComponents on the same entity, so heat and
        // owner survive while only the marker key disappears. DISCARDING ignores any problems
        // reported while reading.
        final CompoundTag tag = be.saveWithFullMetadata(level.registryAccess());
        tag.remove("HeavyCoreLodestone");
        be.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag));
    }

    private static boolean marked(final WorklingGameTestHelper helper, final ExperienceReactorBlockEntity be) {
        // Reads the marker from a fresh save. A missing key counts as false, which is what
        // asBefore029 produces.
        return be.saveWithFullMetadata(helper.getLevel().registryAccess()).getBooleanOr("HeavyCoreLodestone", false);
    }

    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void heavyCoreLodestoneBlockAndRecipe(final WorklingGameTestHelper helper) {
        final List<String> problems = new ArrayList<>();
        // Both the block class and a real item are required. asItem gives AIR when no item is
        // registered for the block.
        final Block block = AllBlocks.HEAVY_CORE_LODESTONE.get();
        if (!(block instanceof HeavyCoreLodestoneBlock) || block.asItem() == Items.AIR) {
            problems.add("block/item: " + block + " / " + block.asItem());
        }
        texts(problems,
                "block.workling.heavy_core_lodestone",
                "block.workling.heavy_core_lodestone.tooltip.summary");
        // The exact names are compared, and the reactor's tooltip summary must mention the new
        // block's name in both languages.
        final JsonObject pt = json("/assets/workling/lang/pt_br.json");
        final JsonObject en = json("/assets/workling/lang/en_us.json");
        if (pt == null
                || !"Núcleo Pesado de Magnetita".equals(pt.get("block.workling.heavy_core_lodestone").getAsString())
                || en == null
                || !"Heavy Core Lodestone".equals(en.get("block.workling.heavy_core_lodestone").getAsString())
        ) {
            problems.add("names");
        }
        if (pt == null || !pt.get("block.workling.experience_reactor.tooltip.summary").getAsString()
                .contains("Núcleo Pesado de Magnetita")
                || en == null || !en.get("block.workling.experience_reactor.tooltip.summary").getAsString()
                .contains("Heavy Core Lodestone")
        ) {
            problems.add("the reactor's tooltip does not name the Heavy Core Lodestone");
        }

        // Recipe: a heavy core among eight lodestones makes it, stone in its place does not.
        final ItemStack l = new ItemStack(Items.LODESTONE);
        final ItemStack h = new ItemStack(Items.HEAVY_CORE);
        // Grid arguments fill rows left to right, so h in fifth position sits in the centre with
        // eight lodestones around it.
        if (!craft(helper, l, l, l, l, h, l, l, l, l).is(block.asItem())) {
            problems.add("a heavy core among 8 lodestones does not make it");
        }
        // With stone in the centre, the result must be anything but this block, whether another
        // recipe's output or EMPTY.
        if (craft(helper, l, l, l, l, new ItemStack(Items.STONE), l, l, l, l).is(block.asItem())) {
            problems.add("made without the heavy core");
        }

        // It drops itself in every stage.
        for (final ReactorStage stage : ReactorStage.values()) {
            // setValue with ReactorLodestoneBlock.STAGE requires the Heavy Core Lodestone to carry
            // that same property. Each stage must drop exactly one stack of the block's own item,
            // so the stage never changes what is dropped.
            final var d =
                    drops(helper, block.defaultBlockState().setValue(ReactorLodestoneBlock.STAGE, stage));
            if (d.size() != 1 || !d.get(0).is(block.asItem())) {
                problems.add("drops (" + stage + "): " + d);
            }
        }
        if (!block.defaultBlockState().is(BlockTags.MINEABLE_WITH_PICKAXE)) {
            problems.add("not mined with a pickaxe");
        }

        // The model must inherit from the Reactor Lodestone block model and point its side texture
        // at the block's own file.
        final JsonObject model = json("/assets/workling/models/block/heavy_core_lodestone/block.json");
        if (model == null
                || !model.get("parent").getAsString().equals("workling:block/reactor_lodestone/block")
                || !model.getAsJsonObject("textures").get("side").getAsString()
                .equals("workling:block/heavy_core_lodestone/side")) {
            problems.add("model: " + model);
        }
        // Both texture files are looked up on the classpath, and a missing PNG shows up as a null
        // URL.
        for (final String tex : new String[]{"side", "top"}) {
            if (TestRelease029Beta1Reactor.class
                    .getResource("/assets/workling/textures/block/heavy_core_lodestone/" + tex + ".png")
                    == null) {
                problems.add("texture missing: " + tex);
            }
        }
        final JsonObject states = json("/assets/workling/blockstates/heavy_core_lodestone.json");
        // The blockstates are checked by substring on the serialized JSON. The variants may
        // reference the shared green core model and the block's own model anywhere in the file.
        if (states == null
                || !states.toString().contains("reactor_lodestone/core_green")
                || !states.toString().contains("heavy_core_lodestone/block")) {
            problems.add("blockstates: " + states);
        }
        finish(helper, problems);
    }

    /**
     * The reactor stays off on a vanilla lodestone and works only on the Heavy Core Lodestone.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void reactorWorksOnTheHeavyCoreOnly(final WorklingGameTestHelper helper) {
        final List<String> problems = new ArrayList<>();
        final ServerLevel level = helper.getLevel();
        final BlockPos at = new BlockPos(3, 2, 3);
        final UUID owner = onlineOwner();

        // On a vanilla lodestone it stays off and leaves the block alone.
        var be = reactor(helper, at, Blocks.LODESTONE.defaultBlockState(), owner);
        // update is called directly with a second argument of 0, so the reactor reacts at once
        // instead of on a later tick.
        be.update(level, 0);
        // A plain vanilla lodestone must neither start the reactor nor be swapped for another
        // block.
        if (stage(helper, at) != ReactorStage.OFF) {
            problems.add("works on a plain lodestone: " + stage(helper, at));
        }
        if (!helper.getBlockState(at.below()).is(Blocks.LODESTONE)) {
            problems.add("the plain lodestone was changed: " + helper.getBlockState(at.below()));
        }

        // On the Heavy Core Lodestone it turns green, along with the block under it.
        helper.setBlock(at.below().east(), Blocks.WATER);
        // The block is replaced under the same block entity before updating again, which shows
        // that the reactor reads what is below it on each update.
        helper.setBlock(at.below(), AllBlocks.HEAVY_CORE_LODESTONE.getDefaultState());
        be.update(level, 0);
        var below = helper.getBlockState(at.below());
        if (stage(helper, at) != ReactorStage.GREEN) {
            problems.add("off on the Heavy Core Lodestone: " + stage(helper, at));
        }
        if (!below.is(AllBlocks.HEAVY_CORE_LODESTONE.get())
                || below.getValue(ReactorLodestoneBlock.STAGE) != ReactorStage.GREEN) {
            problems.add("under the working reactor: " + below);
        }
        if (!helper.getBlockState(at.below().east()).is(AllBlocks.REACTOR_BUBBLE_COLUMN.get())) {
            problems.add("no bubbles beside it: " + helper.getBlockState(at.below().east()));
        }
        // An energy capability is exposed under it.
        if (level.getCapability(Capabilities.Energy.BLOCK, helper.absolutePos(at.below()), Direction.DOWN) == null) {
            problems.add("no energy under it");
        }

        // Picking gives the Heavy Core Lodestone; removing the reactor turns it off.
        final ItemStack picked = below.getCloneItemStack(level, helper.absolutePos(at.below()), false);
        // Pick-block uses getCloneItemStack. The GREEN-stage state must still give the plain block
        // item.
        if (!picked.is(AllBlocks.HEAVY_CORE_LODESTONE.get().asItem())) {
            problems.add("picked: " + picked);
        }
        // Removing the reactor alone, with no update call, must put the lodestone back to OFF.
        helper.setBlock(at, Blocks.AIR);
        below = helper.getBlockState(at.below());
        if (!below.is(AllBlocks.HEAVY_CORE_LODESTONE.get())
                || below.getValue(ReactorLodestoneBlock.STAGE) != ReactorStage.OFF) {
            problems.add("reactor gone, under it: " + below);
        }

        // Breaking the lodestone drops it and turns the reactor off.
        be = reactor(helper, at, AllBlocks.HEAVY_CORE_LODESTONE.getDefaultState(), owner);
        // A fresh reactor over a new lodestone is updated first, so the break check starts from a
        // working pair.
        be.update(level, 0);
        // destroyBlock with true spawns the drops as item entities. These are searched for within
        // two blocks of the broken position.
        level.destroyBlock(helper.absolutePos(at.below()), true);
        final List<ItemEntity> dropped = helper.getEntities(EntityTypes.ITEM, at.below(), 2.0);
        if (dropped.stream().noneMatch(i -> i.getItem().is(AllBlocks.HEAVY_CORE_LODESTONE.get().asItem()))) {
            problems.add("broken, it did not drop itself");
        }
        // The dropped items are discarded so they do not linger in the test area.
        dropped.forEach(Entity::discard);
        // With nothing below it, the next update must set the reactor to OFF.
        be.update(level, 0);
        if (stage(helper, at) != ReactorStage.OFF) {
            problems.add("its lodestone broken, the reactor still works");
        }

        // The reactor and the bubble position are cleared and the owner unregistered before
        // reporting.
        helper.setBlock(at, Blocks.AIR);
        helper.setBlock(at.below().east(), Blocks.AIR);
        ReactorRegistry.TEST_ONLINE.remove(owner);
        finish(helper, problems);
    }

    /**
     * A reactor saved without the marker turns the lodestone under it into the Heavy Core
     * Lodestone once, keeping its state; a marked reactor never turns one.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void reactorsOfBeforeTurnOnce(final WorklingGameTestHelper helper) {
        final List<String> problems = new ArrayList<>();
        final ServerLevel level = helper.getLevel();
        final BlockPos at = new BlockPos(3, 2, 3);
        final UUID owner = onlineOwner();

        // A newly placed reactor carries the marker.
        var be = reactor(helper, at, AllBlocks.REACTOR_LODESTONE.getDefaultState()
                .setValue(ReactorLodestoneBlock.STAGE, ReactorStage.GREEN), owner);
        // A reactor set up through placedBy must report legacy() as false and save the marker as
        // true.
        if (be.legacy() || !marked(helper, be)) {
            problems.add("a reactor placed now is not marked");
        }

        // Without the marker it is an old reactor: its Reactor Lodestone turns, heat and owner stay.
        be.setHeat(1234);
        // The heat of 1234 set just before is an arbitrary value. After the reload without the
        // marker, legacy() must be true while that heat is kept.
        asBefore029(helper, be);
        if (!be.legacy()) {
            problems.add("a reactor of before is not seen as one");
        }
        // A single update after the reload must convert the Reactor Lodestone in place and keep
        // its GREEN stage. It must then set the marker, so the conversion does not happen again.
        be.update(level, 0);
        var below = helper.getBlockState(at.below());
        if (!below.is(AllBlocks.HEAVY_CORE_LODESTONE.get())
                || below.getValue(ReactorLodestoneBlock.STAGE) != ReactorStage.GREEN) {
            problems.add("the Reactor Lodestone did not turn: " + below);
        }
        if (stage(helper, at) != ReactorStage.GREEN
                || be.heat() != 1234 || !owner.equals(be.owner())) {
            problems.add("the reactor lost its state: " + stage(helper, at) + ", heat " + be.heat()
                    + ", owner " + be.owner());
        }
        if (be.legacy() || !marked(helper, be)) {
            problems.add("not marked after the turn");
        }

        // Once marked, a Reactor Lodestone put back under it is not turned again.
        helper.setBlock(at.below(), AllBlocks.REACTOR_LODESTONE.getDefaultState());
        // A plain Reactor Lodestone at its default stage is put back. Two updates show that no
        // later update converts it either, and the reactor on it must read OFF.
        be.update(level, 0);
        be.update(level, 0);
        if (!helper.getBlockState(at.below()).is(AllBlocks.REACTOR_LODESTONE.get())
                || stage(helper, at) != ReactorStage.OFF) {
            problems.add("turned a second time: " + helper.getBlockState(at.below())
                    + ", " + stage(helper, at));
        }
        helper.setBlock(at, Blocks.AIR);

        // An old reactor on a vanilla lodestone turns it too.
        be = reactor(helper, at, Blocks.LODESTONE.defaultBlockState(), owner);
        // The unmarked reactor here stands on a vanilla lodestone, which must also be converted
        // and then run GREEN.
        asBefore029(helper, be);
        be.update(level, 0);
        below = helper.getBlockState(at.below());
        if (!below.is(AllBlocks.HEAVY_CORE_LODESTONE.get())
                || stage(helper, at) != ReactorStage.GREEN) {
            problems.add("the vanilla lodestone of an old reactor did not turn: " + below
                    + ", " + stage(helper, at));
        }
        helper.setBlock(at, Blocks.AIR);

        // A new reactor leaves a vanilla lodestone alone.
        be = reactor(helper, at, Blocks.LODESTONE.defaultBlockState(), owner);
        // This is the contrast case: the same setup without asBefore029 must leave the vanilla
        // block as it is.
        be.update(level, 0);
        if (!helper.getBlockState(at.below()).is(Blocks.LODESTONE)) {
            problems.add("a new reactor turned a vanilla lodestone");
        }

        helper.setBlock(at, Blocks.AIR);
        // The owner is unregistered before finishing so TEST_ONLINE does not keep it after this
        // test.
        ReactorRegistry.TEST_ONLINE.remove(owner);
        finish(helper, problems);
    }

    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void compassOnTheHeavyCore(final WorklingGameTestHelper helper) {
        final List<String> problems = new ArrayList<>();
        final ServerLevel level = helper.getLevel();
        final BlockPos at = new BlockPos(3, 2, 3);
        // At first only the lodestone is placed, so the binding is tested with no reactor present.
        helper.setBlock(at.below(), AllBlocks.HEAVY_CORE_LODESTONE.getDefaultState());
        // useItemOn takes a player as the user, so a mock server player holds the compass.
        final var player = helper.makeMockServerPlayer(GameType.SURVIVAL);
        final ItemStack compass = new ItemStack(Items.COMPASS);
        player.setItemInHand(InteractionHand.MAIN_HAND, compass);
        final BlockPos abs = helper.absolutePos(at.below());
        // Using the compass on the block state directly, with a hit on the top face at the block
        // centre, must write a LODESTONE_TRACKER into that same stack.
        helper.getBlockState(at.below()).useItemOn(compass, level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(abs), Direction.UP, abs, false));
        final LodestoneTracker tracker = compass.get(DataComponents.LODESTONE_TRACKER);
        // The target must be exactly this dimension and this absolute position.
        if (tracker == null || !tracker.target().equals(Optional.of(GlobalPos.of(level.dimension(), abs)))) {
            problems.add("not bound: " + tracker);
        } else {
            // tick returns a refreshed tracker without changing the one in the stack. An empty
            // target means the position is no longer accepted as a lodestone.
            if (tracker.tick(level).target().isEmpty()) {
                problems.add("lost on the Heavy Core Lodestone");
            }
            final UUID owner = onlineOwner();
            // A working reactor is then put on the same block so its stage changes to GREEN, and
            // the binding must survive that state change.
            final var be = reactor(helper, at, AllBlocks.HEAVY_CORE_LODESTONE.getDefaultState(), owner);
            be.update(level, 0);
            if (tracker.tick(level).target().isEmpty()) {
                problems.add("lost under the working reactor");
            }
            helper.setBlock(at, Blocks.AIR);
            ReactorRegistry.TEST_ONLINE.remove(owner);
        }
        finish(helper, problems);
    }

    /**
     * The reactor's glass elements stay inside the block, and its face is hidden against a
     * full neighbour but drawn against air.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void reactorGlassOffTheNeighbourFace(final WorklingGameTestHelper helper) {
        final List<String> problems = new ArrayList<>();
        // No glass element of either model may touch the block's faces.
        for (final String name : new String[]{"block", "block_plate"}) {
            // Both reactor model variants are scanned. A missing file is reported and skipped, so
            // the other variant is still checked.
            final JsonObject model = json("/assets/workling/models/block/experience_reactor/" + name + ".json");
            if (model == null) {
                problems.add("model missing: " + name);
                continue;
            }
            int glass = 0;
            for (final JsonElement e : model.getAsJsonArray("elements")) {
                final JsonObject el = e.getAsJsonObject();
                // Elements count as glass by their name prefix alone, and all others are skipped.
                if (!el.get("name").getAsString().startsWith("vidro")) {
                    continue;
                }
                glass++;
                for (final String key : new String[]{"from", "to"}) {
                    final JsonArray xyz = el.getAsJsonArray(key);
                    // Each from and to coordinate must lie strictly between 0 and 16 in model
                    // units. For example, [1, 1, 1] to [15, 15, 15] passes, while a 0 or 16 sits
                    // on a face. Each offending coordinate adds its own message.
                    for (int i = 0; i < 3; i++) {
                        final float v = xyz.get(i).getAsFloat();
                        if (v <= 0.0F || v >= 16.0F) {
                            problems.add(name + " " + el.get("name").getAsString() + " on the block's face: " + xyz);
                        }
                    }
                }
            }
            // Zero matches means the prefix finds no glass at all, which would let the face check
            // above pass without testing anything.
            if (glass == 0) {
                problems.add(name + ": no glass");
            }
        }

        // At runtime the face is culled against stone and drawn against air.
        final ServerLevel level = helper.getLevel();
        final BlockPos at = new BlockPos(3, 2, 3);
        // The PLATE variant is used. shouldRenderFace is asked about its east face against a stone
        // neighbour and against air.
        final BlockState reactor =
                AllBlocks.EXPERIENCE_REACTOR.getDefaultState().setValue(ExperienceReactorBlock.PLATE, true);
        final BlockPos abs = helper.absolutePos(at);
        if (Block.shouldRenderFace(level, abs, reactor, Blocks.STONE.defaultBlockState(), Direction.EAST)) {
            problems.add("the face against stone is drawn");
        }
        if (!Block.shouldRenderFace(level, abs, reactor, Blocks.AIR.defaultBlockState(), Direction.EAST)) {
            problems.add("the face against air is hidden");
        }
        finish(helper, problems);
    }

    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void pipeNozzleHoldsAnyLiquidState(final WorklingGameTestHelper helper) {
        final List<String> problems = new ArrayList<>();
        final BlockState nozzle = AllBlocks.PIPE_NOZZLE.getDefaultState();

        // Every level of water or lava is held as it is, and the empty fluid stays empty.
        final List<FluidState> states = new ArrayList<>();
        // For each fluid this adds the source, the falling level-8 flow and flowing levels 1
        // through 7. That makes nine states each, eighteen in all.
        for (final FlowingFluid fluid : new FlowingFluid[]{Fluids.WATER, Fluids.LAVA}) {
            states.add(fluid.getSource(false));
            states.add(fluid.getFlowing(8, true));
            for (int amount = 1; amount <= 7; amount++) {
                states.add(fluid.getFlowing(amount, false));
            }
        }
        for (final FluidState fluid : states) {
            // withFluid must carry each state through the nozzle's block state unchanged,
            // including its level and falling flag.
            final BlockState held = PipeNozzle.withFluid(nozzle, fluid);
            if (!held.getFluidState().equals(fluid)) {
                problems.add(fluid + " -> " + held.getFluidState());
            }
        }
        // The empty fluid must map to a nozzle holding no fluid.
        if (!PipeNozzle.withFluid(nozzle, Fluids.EMPTY.defaultFluidState()).getFluidState().isEmpty()) {
            problems.add("empty is not empty");
        }

        // A flowing liquid may come in except over a source, is not taken as a source, and a
        // source may be given over it.
        final ServerLevel level = helper.getLevel();
        // The checks call the block directly with a null player. The nozzle states passed in are
        // not placed at pos.
        final BlockPos pos = helper.absolutePos(new BlockPos(1, 1, 1));
        final PipeNozzle block = AllBlocks.PIPE_NOZZLE.get();
        // Flowing water must be accepted both by an empty nozzle and by one already holding a
        // level-3 flow.
        if (!block.canPlaceLiquid(null, level, pos, nozzle, Fluids.FLOWING_WATER)
                || !block.canPlaceLiquid(null, level, pos,
                PipeNozzle.withFluid(nozzle, Fluids.WATER.getFlowing(3, false)),
                Fluids.FLOWING_WATER)
        ) {
            problems.add("a flowing liquid cannot come in");
        }
        // A nozzle holding a water source must refuse incoming flowing water.
        if (block.canPlaceLiquid(null, level, pos,
                PipeNozzle.withFluid(nozzle, Fluids.WATER.getSource(false)),
                Fluids.FLOWING_WATER)) {
            problems.add("a flowing liquid comes in over a source");
        }
        final BlockState flowing = PipeNozzle.withFluid(nozzle, Fluids.WATER.getFlowing(4, false));
        // take on a level-4 flow must return null, because a flow is not a source.
        if (PipeNozzle.take(level, pos, flowing, true) != null) {
            problems.add("a flowing liquid is taken as a source");
        }
        // give must accept a water source over that same flow.
        if (!PipeNozzle.give(level, pos, flowing, Fluids.WATER, true)) {
            problems.add("no source given over a flowing one");
        }
        finish(helper, problems);
    }

    /**
     * Water flows into the nozzle and on past it, two sources beside it make a source in it,
     * an unfed flow dries, and lava flows in too; the nozzle stays in place throughout.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 140)
    public static void liquidsFlowThroughThePipeNozzle(final WorklingGameTestHelper helper) {
        final List<String> problems = new ArrayList<>();
        final ServerLevel level = helper.getLevel();
        // A stone floor with a stone ring around a 3x3 pool, the nozzle in the middle.
        final BlockPos nozzle = new BlockPos(3, 2, 3);
        final BlockPos west = nozzle.west();
        final BlockPos east = nozzle.east();
        // The loops cover a 5x5 area. Stone fills y-1 everywhere, and at the nozzle's level the
        // outer ring is stone while the inner 3x3 stays air. This makes a pool that keeps the
        // water from spreading away.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                helper.setBlock(nozzle.offset(dx, -1, dz), Blocks.STONE);
                helper.setBlock(nozzle.offset(dx, 0, dz),
                        Math.abs(dz) == 2 || Math.abs(dx) == 2
                                ? Blocks.STONE
                                : Blocks.AIR);
            }
        }
        // This empty, upward-facing nozzle state is kept so the nozzle can be reset to it before
        // the lava stage.
        final BlockState placed =
                AllBlocks.PIPE_NOZZLE.getDefaultState().setValue(PipeNozzle.FACING, Direction.UP);
        helper.setBlock(nozzle, placed);
        // A single water source to the west is the only feed at first.
        helper.setBlock(west, Blocks.WATER);

        // Checks run at fixed delays of 20, 40, 60 and 130 ticks, each stage setting up the next,
        // all within the 140-tick timeout.
        helper.runAfterDelay(20, () -> {
            final FluidState in = level.getFluidState(helper.absolutePos(nozzle));
            if (!helper.getBlockState(nozzle).is(AllBlocks.PIPE_NOZZLE.get())) {
                problems.add("the water took the nozzle's place: " + helper.getBlockState(nozzle));
            }
            // Fed from one side only, the nozzle must hold flowing water rather than a source, and
            // the water must pass on to the east.
            if (!in.is(FluidTags.WATER) || in.isSource()) {
                problems.add("no flowing water in the nozzle: " + in);
            }
            if (!level.getFluidState(helper.absolutePos(east)).is(FluidTags.WATER)) {
                problems.add("the water did not run on past it");
            }
            // Two sources on either side become source water in the block.
            helper.setBlock(east, Blocks.WATER);
        });
        helper.runAfterDelay(40, () -> {
            // The east source set at tick 20 and the west one form the usual case of two adjacent
            // sources, which must create a source inside the nozzle.
            if (!level.getFluidState(helper.absolutePos(nozzle)).isSourceOfType(Fluids.WATER)) {
                problems.add("no source between two sources: "
                        + level.getFluidState(helper.absolutePos(nozzle)));
            }
            // Clear the neighbours so nothing feeds it.
            for (int dx = -1; dx <= 1; dx++) {
                // All eight neighbours at the nozzle's level are cleared, which leaves only the
                // stone ring.
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx != 0 || dz != 0) {
                        helper.setBlock(nozzle.offset(dx, 0, dz), Blocks.AIR);
                    }
                }
            }
            // take with false removes the held source before a flowing state is written directly.
            PipeNozzle.take(level, helper.absolutePos(nozzle), helper.getBlockState(nozzle), false);
            // back to a flowing level with nothing feeding it
            helper.setBlock(nozzle, PipeNozzle.withFluid(placed, Fluids.WATER.getFlowing(5, false)));
            // A flowing-water tick is scheduled five ticks ahead so the unfed level-5 flow
            // updates. By tick 60 its FLUID property must read 0.
            level.scheduleTick(helper.absolutePos(nozzle), Fluids.FLOWING_WATER, 5);
        });
        helper.runAfterDelay(60, () -> {
            if (!helper.getBlockState(nozzle).is(AllBlocks.PIPE_NOZZLE.get())) {
                problems.add("drying, the nozzle went: " + helper.getBlockState(nozzle));
            } else if (helper.getBlockState(nozzle).getValue(PipeNozzle.FLUID) != 0) {
                problems.add("the water with nothing feeding it did not dry: "
                        + helper.getBlockState(nozzle));
            }

            // Lava flows in too.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx != 0 || dz != 0) {
                        helper.setBlock(nozzle.offset(dx, 0, dz), Blocks.AIR);
                    }
                }
            }
            // The nozzle is reset to its empty placed state before lava is put to the west.
            helper.setBlock(nozzle, placed);
            helper.setBlock(west, Blocks.LAVA);
        });
        // Lava spreads more slowly than water, so it gets 70 ticks after being placed before this
        // check.
        helper.runAfterDelay(130, () -> {
            if (!helper.getBlockState(nozzle).is(AllBlocks.PIPE_NOZZLE.get())) {
                problems.add("the lava took the nozzle's place: " + helper.getBlockState(nozzle));
            }
            if (!level.getFluidState(helper.absolutePos(nozzle)).is(FluidTags.LAVA)) {
                problems.add("the lava did not run into it: "
                        + level.getFluidState(helper.absolutePos(nozzle)));
            }
            // clear the area
            for (int dx = -2; dx <= 2; dx++) {
                // Floor, ring and nozzle are cleared across both layers. finish is called inside
                // this callback because it is the last scheduled step.
                for (int dz = -2; dz <= 2; dz++) {
                    for (int dy = -1; dy <= 0; dy++) {
                        helper.setBlock(nozzle.offset(dx, dy, dz), Blocks.AIR);
                    }
                }
            }
            finish(helper, problems);
        });
    }

    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void asurineAndCrimsiteLanterns(final WorklingGameTestHelper helper) {
        final List<String> problems = new ArrayList<>();
        // Each row holds the block, item, matching torch, expected kind and id string, which are
        // read back by index and cast.
        final Object[][] kinds = {
                {AllBlocks.ASURINE_LANTERN.get(), AllItems.ASURINE_LANTERN.get(),
                        AllItems.ASURINE_TORCH.get(), GolemTorchBlock.Kind.ASURINE, "asurine"},
                {AllBlocks.CRIMSITE_LANTERN.get(), AllItems.CRIMSITE_LANTERN.get(),
                        AllItems.CRIMSITE_TORCH.get(), GolemTorchBlock.Kind.CRIMSITE, "crimsite"},
        };
        for (final Object[] k : kinds) {
            final Block block = (Block) k[0];
            final Item item = (Item) k[1];
            final Item torch = (Item) k[2];
            final String id = (String) k[4];

            // The block must be both a vanilla lantern and a golem lantern.
            if (!(block instanceof LanternBlock) || !(block instanceof GolemLanternBlock)) {
                problems.add(id + ": not a lantern");
            }
            // Item and block must refer to each other: the BlockItem places this block, and the
            // block's item is this item.
            if (!(item instanceof final BlockItem bi) || bi.getBlock() != block || block.asItem() != item) {
                problems.add(id + ": item " + item);
            }
            // The light never depends on the way it hangs.
            for (final boolean hanging : new boolean[]{false, true}) {
                // Light emission must be 15 whether the lantern stands or hangs.
                final BlockState state =
                        block.defaultBlockState().setValue(LanternBlock.HANGING, hanging);
                if (state.getLightEmission() != 15) {
                    problems.add(id + " light " + state.getLightEmission() + (hanging ? " hanging" : ""));
                }
                // kindOf must map both states to the row's kind, which is compared by reference as
                // an enum constant.
                if (GolemTorchBlock.kindOf(state) != k[3]) {
                    problems.add(id + " kind " + GolemTorchBlock.kindOf(state));
                }
                // Each hanging state must drop exactly one stack of the lantern item.
                final var d = drops(helper, state);
                if (d.size() != 1 || !d.get(0).is(item)) {
                    problems.add(id + " drops " + d);
                }
            }
            if (!block.defaultBlockState().is(BlockTags.MINEABLE_WITH_PICKAXE)) {
                problems.add(id + ": not mined with a pickaxe");
            }

            // The recipe puts eight iron nuggets around the torch in the centre slot.
            final ItemStack n = new ItemStack(Items.IRON_NUGGET);
            if (!craft(helper, n, n, n, n, new ItemStack(torch), n, n, n, n).is(item)) {
                problems.add(id + ": the lantern recipe with its torch");
            }

            // The lantern must share its creative tab rank with its torch, which keeps the two
            // listed together.
            if (CreativeTabOrder.rank(item) != CreativeTabOrder.rank(torch)) {
                problems.add(id + ": not with the torches in the creative tab");
            }
            texts(problems,
                    "block.workling." + id + "_lantern",
                    "item.workling." + id + "_lantern",
                    "item.workling." + id + "_lantern.tooltip.summary");

            // the blockstates name the hanging model
            final JsonObject states = json("/assets/workling/blockstates/" + id + "_lantern.json");
            // The blockstates file must reference the hanging model under golem_lantern for this
            // id.
            if (states == null || !states.toString().contains("golem_lantern/" + id + "_lantern_hanging")) {
                problems.add(id + ": blockstates " + states);
            }
        }

        // names in pt_br and en_us
        final JsonObject pt = json("/assets/workling/lang/pt_br.json");
        final JsonObject en = json("/assets/workling/lang/en_us.json");
        if (pt == null || en == null
                || !"Lampião de Azurina".equals(pt.get("block.workling.asurine_lantern").getAsString())
                || !"Lampião de Carmesita".equals(pt.get("block.workling.crimsite_lantern").getAsString())
                || !"Asurine Lantern".equals(en.get("block.workling.asurine_lantern").getAsString())
                || !"Crimsite Lantern".equals(en.get("block.workling.crimsite_lantern").getAsString())
        ) {
            problems.add("names");
        }

        // Only the asurine lantern can be tuned to a golem chest.
        if (!LinkedAsurineTorchItem.tunable(AllItems.ASURINE_LANTERN.get())
                || !(AllItems.ASURINE_LANTERN.get() instanceof LinkedAsurineLanternItem)
                || LinkedAsurineTorchItem.tunable(AllItems.CRIMSITE_LANTERN.get())) {
            problems.add("only the asurine lantern is tuned to a golem chest");
        }
        finish(helper, problems);
    }

    /**
     * A crimsite lantern marks danger like the crimsite torch and stays as it is when set
     * active; an asurine lantern counts as an asurine guide.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void crimsiteLanternIsADangerMarker(final WorklingGameTestHelper helper) {
        final List<String> problems = new ArrayList<>();
        final ServerLevel level = helper.getLevel();
        final BlockPos at = new BlockPos(3, 2, 3);
        helper.setBlock(at.below(), Blocks.STONE);

        helper.setBlock(at, AllBlocks.CRIMSITE_LANTERN.getDefaultState());
        final BlockPos abs = helper.absolutePos(at);
        // As soon as it is placed, near with radius 2 must list the lantern's own position as a
        // crimsite marker.
        if (!GolemTorches.near(level, abs, 2, GolemTorchBlock.Kind.CRIMSITE).contains(abs)) {
            problems.add("not a crimsite marker once placed");
        }
        // Danger is sampled 3 blocks east, which must be inside the zone, and 8 blocks east, which
        // must be outside. This brackets the radius of 5 without pinning it.
        if (!GolemTorches.inDanger(level, abs.east(3)) || GolemTorches.inDanger(level, abs.east(8))) {
            problems.add("its danger zone is not the torch's 5 blocks");
        }
        // Setting it active leaves its state alone.
        final var before = helper.getBlockState(at);
        // setActive with true must leave the state untouched. Block states are shared instances,
        // so the reference comparison below catches any property change.
        GolemTorchBlock.setActive(level, abs, before, true);
        if (helper.getBlockState(at) != before) {
            problems.add("lit, the lantern changed: " + helper.getBlockState(at));
        }
        // Once the block is removed, the position must drop out of near's results.
        helper.setBlock(at, Blocks.AIR);
        if (GolemTorches.near(level, abs, 2, GolemTorchBlock.Kind.CRIMSITE).contains(abs)) {
            problems.add("still a marker once broken");
        }

        // The asurine lantern counts as an asurine guide.
        helper.setBlock(at, AllBlocks.ASURINE_LANTERN.getDefaultState().setValue(LanternBlock.HANGING, false));
        // The asurine lantern, placed standing, must show up under the ASURINE kind.
        if (!GolemTorches.near(level, abs, 2, GolemTorchBlock.Kind.ASURINE).contains(abs)) {
            problems.add("the asurine lantern is not an asurine guide");
        }
        helper.setBlock(at, Blocks.AIR);
        finish(helper, problems);
    }

    /**
     * Clicking an archer chest tunes the asurine lantern stack in the hand, and placing a
     * tuned lantern links it to that chest.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void asurineLanternTunedAndLinked(final WorklingGameTestHelper helper) {
        // The chest and the post are two blocks apart along z, with stone under the post for the
        // lantern to stand on.
        final BlockPos home = new BlockPos(2, 1, 2);
        final BlockPos post = new BlockPos(2, 1, 4);
        helper.setBlock(home, AllBlocks.BRASS_ARCHER_GOLEM_CHEST.getDefaultState());
        helper.setBlock(post.below(), Blocks.STONE);
        final Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // A stack of two asurine lanterns is held in the main hand.
        final ItemStack stack = new ItemStack(AllItems.ASURINE_LANTERN.get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);

        // Clicking the chest tunes the stack in the hand.
        helper.useBlock(home, player);
        // Tuning must write CUSTOM_DATA into the very stack object held. Each step depends on the
        // one before, so the test fails and returns at the first missing step instead of
        // collecting problems.
        if (stack.get(DataComponents.CUSTOM_DATA) == null) {
            helper.fail("clicking the archer chest did not tune the lantern stack");
            return;
        }
        // Place it on the stone floor.
        final BlockPos floor = helper.absolutePos(post.below());
        // The hit targets the top face of the stone, so placement goes into the post position
        // above it.
        final var hit = new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false);
        // place is then called on the item directly with this context, and it must both place the
        // lantern and link it to the tuned chest.
        final var context = new BlockPlaceContext(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        ((LinkedAsurineLanternItem) stack.getItem())
                .place(context);
        if (!helper.getBlockState(post).is(AllBlocks.ASURINE_LANTERN.get())) {
            helper.fail("the lantern was not placed: " + helper.getBlockState(post));
            return;
        }
        // The block entity is fetched as BlockEntity and cast. It must list the lantern's absolute
        // position among its linked torches.
        final BrassArcherGolemChestBlockEntity chest =
                (BrassArcherGolemChestBlockEntity) helper.getBlockEntity(home, BlockEntity.class);
        if (!chest.linkedTorches().contains(helper.absolutePos(post))) {
            helper.fail("the placed tuned lantern was not linked: links=" + chest.linkedTorches());
            return;
        }

        helper.succeed();
    }
}
