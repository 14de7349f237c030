/*
 * Checks the experience reactor: where it works and when it turns on and off. The reactor is
 * placed by a player's item use on top of a lodestone. Its stage and the stage of the block below
 * depend on the kind of lodestone and on whether the owner is online. It also turns water beside
 * the lodestone into a reactor bubble column and exposes its energy storage from the lodestone's
 * underside. Further tests check the client drawing, a registered game test for older reactors,
 * and the lodestone helpers. Each test uses its own distant x coordinate and clears the blocks it
 * sets.
 */
package mod.workling.content.experienceReactor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import mod.workling.AllBlocks;
import mod.workling.AllPartialModels;
import mod.workling.foundation.render.CachedBufferer;
import mod.workling.foundation.render.SuperByteBufferRenderState;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

class ExperienceReactorTest {

    private static final StandInLauncher.Game GAME = StandInLauncher.boot();
    /**
     * The overworld of the shared booted server; every test changes blocks here directly.
     */
    private static final ServerLevel LEVEL = GAME.server().overworld();

    /** The player places the reactor on top of the block at {@code base}. */
    private static ExperienceReactorBlockEntity place(ServerPlayer player, BlockPos base) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllBlocks.EXPERIENCE_REACTOR.get().asItem()));
        player.getItemInHand(InteractionHand.MAIN_HAND).useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
            new BlockHitResult(Vec3.atCenterOf(base), Direction.UP, base, false)));
        return (ExperienceReactorBlockEntity) LEVEL.getBlockEntity(base.above());
    }

    /**
     * Reads the STAGE property of the reactor block; it throws if the block at pos has no such
     * property.
     */
    private static ReactorStage stage(BlockPos pos) {
        return LEVEL.getBlockState(pos).getValue(ExperienceReactorBlock.STAGE);
    }

    @Test
    void aReactorPlacedOnTheHeavyCoreWorksWhileItsOwnerIsOnline() {
        BlockPos base = new BlockPos(-8000, 70, -8000);
        BlockPos water = base.east();
        LEVEL.setBlockAndUpdate(water, Blocks.WATER.defaultBlockState());
        LEVEL.setBlockAndUpdate(base, AllBlocks.HEAVY_CORE_LODESTONE.getDefaultState());
        ExperienceReactorBlockEntity reactor = place(GAME.player(), base);

        assertEquals(GAME.player().getUUID(), reactor.owner());
        assertEquals(ReactorStage.GREEN, stage(base.above()));
        assertEquals(ReactorStage.GREEN, stage(base));
        // The water east of the base becomes a reactor bubble column while the reactor is lit.
        assertTrue(LEVEL.getBlockState(water).is(AllBlocks.REACTOR_BUBBLE_COLUMN.get()));
        // The energy capability asked of the lodestone from below is the reactor's own power
        // object, not a copy.
        assertSame(reactor.power, LEVEL.getCapability(Capabilities.Energy.BLOCK, base, Direction.DOWN));

        // Removing the reactor puts the lodestone back in its default state, turns the column back
        // into water and withdraws the capability.
        LEVEL.setBlockAndUpdate(base.above(), Blocks.AIR.defaultBlockState());
        assertEquals(AllBlocks.HEAVY_CORE_LODESTONE.getDefaultState(), LEVEL.getBlockState(base));
        assertTrue(LEVEL.getBlockState(water).is(Blocks.WATER));
        assertNull(LEVEL.getCapability(Capabilities.Energy.BLOCK, base, Direction.DOWN));

        // On a plain lodestone it stays off, and so does a reactor whose owner is offline.
        LEVEL.setBlockAndUpdate(base, Blocks.LODESTONE.defaultBlockState());
        assertEquals(ReactorStage.OFF, stage(place(GAME.player(), base).getBlockPos()));
        LEVEL.setBlockAndUpdate(base.above(), Blocks.AIR.defaultBlockState());
        LEVEL.setBlockAndUpdate(base, AllBlocks.HEAVY_CORE_LODESTONE.getDefaultState());
        // This player is never added to the player list, so the reactor's owner counts as offline
        // from the moment it is placed.
        ServerPlayer offline = new ServerPlayer(GAME.server(), LEVEL, new GameProfile(UUID.randomUUID(), "Away"));
        assertEquals(ReactorStage.OFF, stage(place(offline, base).getBlockPos()));
        LEVEL.setBlockAndUpdate(base.above(), Blocks.AIR.defaultBlockState());
    }

    @Test
    void reactorsOfBeforeTurnTheirLodestoneOnce() {
        // Finds the registered game test by the end of its path and runs it at its own origin; a
        // null error means it passed.
        var test = GAME.gameTests().stream()
            .filter(t -> t.name().getPath().endsWith(".reactorsofbeforeturnonce")).findFirst().orElseThrow();
        assertNull(GameTestRunner.run(GAME.server(), test, new BlockPos(-8100, 64, -8000)).error());
    }

    @Test
    void devsReactorIsDrawnByTheClientWithTheCoreOfItsStageAndItsHeatOnEachFreeSide() {
        BlockPos base = new BlockPos(-8200, 70, -8000);
        BlockPos pos = base.above();
        LEVEL.setBlockAndUpdate(base, AllBlocks.HEAVY_CORE_LODESTONE.getDefaultState());
        ExperienceReactorBlockEntity reactor = place(GAME.player(), base);
        // PLATE is set, so the power value is written as text.
        BlockState green = LEVEL.getBlockState(pos).setValue(ExperienceReactorBlock.PLATE, true);
        LEVEL.setBlockAndUpdate(pos, green);
        // Stone on the east face leaves one horizontal side covered.
        LEVEL.setBlockAndUpdate(pos.east(), Blocks.STONE.defaultBlockState());
        // Sets the reactor's power to 37 for the server and client to show.
        reactor.update(LEVEL, 37);

        SubmitNodeCollector frame = GAME.client().render(0);
        assertEquals(1, cores(frame, AllPartialModels.EXPERIENCE_REACTOR_CORE_GREEN, green));
        // With one horizontal side covered, the value 37 appears three times in the frame.
        assertEquals(3, frame.texts().stream().filter(t -> t.text().equals("37")).count());

        // DIM draws a lit core black, but an OFF core keeps its own model; without PLATE no power is written.
        BlockState dim = green.setValue(ExperienceReactorBlock.DIM, true).setValue(ExperienceReactorBlock.PLATE, false);
        LEVEL.setBlockAndUpdate(pos, dim);
        frame = GAME.client().render(0);
        // DIM switches a lit core to the black model; with PLATE cleared, no text of the value is
        // drawn.
        assertEquals(1, cores(frame, AllPartialModels.EXPERIENCE_REACTOR_CORE_BLACK, dim));
        assertFalse(frame.texts().stream().anyMatch(t -> t.text().equals("37")));
        BlockState off = dim.setValue(ExperienceReactorBlock.STAGE, ReactorStage.OFF);
        LEVEL.setBlockAndUpdate(pos, off);
        // A core in the OFF stage keeps the OFF model even while DIM is set.
        assertEquals(1, cores(GAME.client().render(0), AllPartialModels.EXPERIENCE_REACTOR_CORE_OFF, off));

        // Broken, it is gone from the client too.
        LEVEL.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        // Once the block is removed on the server, the client level no longer holds its block
        // entity.
        assertNull(GAME.client().level.getBlockEntity(pos));
        for (BlockPos p : List.of(base, pos.east()))
            LEVEL.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
    }

    @Test
    void aReactorTurnsOffAndOnByItselfWithinASecond() {
        BlockPos base = new BlockPos(-8400, 70, -8000);
        BlockState heavyCore = AllBlocks.HEAVY_CORE_LODESTONE.getDefaultState();
        // Alex's reactor and its lodestone go off once he logs out.
        ServerPlayer alex = new ServerPlayer(GAME.server(), LEVEL, new GameProfile(UUID.randomUUID(), "Alex"));
        GAME.server().getPlayerList().placeNewPlayer(null, alex);
        LEVEL.setBlockAndUpdate(base, heavyCore);
        place(alex, base);
        assertEquals(ReactorStage.GREEN, stage(base.above()));
        GAME.server().getPlayerList().remove(alex);
        // Turning off follows the logout within twenty ticks, as it does again below.
        tickSecond();
        assertEquals(ReactorStage.OFF, stage(base.above()));
        assertEquals(ReactorStage.OFF, stage(base));

        // Dev's goes off when its Heavy Core is broken, and on again when one is slid under it.
        LEVEL.setBlockAndUpdate(base.above(), Blocks.AIR.defaultBlockState());
        place(GAME.player(), base);
        assertEquals(ReactorStage.GREEN, stage(base.above()));
        // The base lodestone is destroyed without drops; within a second the reactor on top goes
        // off.
        LEVEL.destroyBlock(base, false);
        tickSecond();
        assertEquals(ReactorStage.OFF, stage(base.above()));
        // A heavy core put back under the reactor brings it back to GREEN within a second, with no
        // new placement.
        LEVEL.setBlockAndUpdate(base, heavyCore);
        tickSecond();
        assertEquals(ReactorStage.GREEN, stage(base.above()));
        for (BlockPos p : List.of(base.above(), base))
            LEVEL.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
    }

    /**
     * Twenty server ticks, one second at the normal tick rate.
     */
    private static void tickSecond() {
        for (int i = 0; i < 20; i++)
            GAME.server().tickServer();
    }

    /**
     * Counts custom-geometry submissions whose renderer draws exactly the cached buffer for this
     * model and state. The comparison is by identity, so it depends on the cache returning the
     * same buffer for the same key.
     */
    private static long cores(SubmitNodeCollector frame, dev.engine_room.flywheel.lib.model.baked.PartialModel model,
                              BlockState state) {
        var buffer = CachedBufferer.partial(model, state);
        return frame.customGeometry().stream()
            .filter(s -> s.renderer() instanceof SuperByteBufferRenderState core && core.buffer == buffer).count();
    }

    @Test
    void lodestonesTellTheirKindAndBubbleAtTheHighestLitStage() {
        BlockState lodestone = Blocks.LODESTONE.defaultBlockState();
        BlockState old = AllBlocks.REACTOR_LODESTONE.getDefaultState();
        BlockState core = AllBlocks.HEAVY_CORE_LODESTONE.getDefaultState();
        // Only the heavy core counts as a lodestone here; the plain lodestone and the older
        // reactor lodestone count as legacy ones.
        assertTrue(ReactorLodestoneBlock.isLodestone(core));
        assertFalse(ReactorLodestoneBlock.isLodestone(old));
        assertTrue(ReactorLodestoneBlock.isLegacyLodestone(lodestone) && ReactorLodestoneBlock.isLegacyLodestone(old));
        assertFalse(ReactorLodestoneBlock.isLegacyLodestone(core));

        BlockPos pos = new BlockPos(-8300, 70, -8000);
        // With no lit lodestone next to pos the result is null. With ORANGE on the west and RED on
        // the east it is RED, the highest of the neighbouring stages.
        assertNull(ReactorLodestoneBlock.bubbling(LEVEL, pos));
        LEVEL.setBlockAndUpdate(pos.west(), old.setValue(ReactorLodestoneBlock.STAGE, ReactorStage.ORANGE));
        LEVEL.setBlockAndUpdate(pos.east(), core.setValue(ReactorLodestoneBlock.STAGE, ReactorStage.RED));
        assertEquals(ReactorStage.RED, ReactorLodestoneBlock.bubbling(LEVEL, pos));

        // Picking the old one gives a plain lodestone, and restoring turns it into one.
        assertTrue(LEVEL.getBlockState(pos.west()).getCloneItemStack(LEVEL, pos.west(), false).is(Items.LODESTONE));
        // Restore replaces the block in place with the plain lodestone default state.
        ReactorLodestoneBlock.restore(LEVEL, pos.west());
        assertEquals(lodestone, LEVEL.getBlockState(pos.west()));
        for (BlockPos p : List.of(pos.west(), pos.east()))
            LEVEL.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
    }
}
