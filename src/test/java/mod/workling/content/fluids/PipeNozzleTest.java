/*
 * Checks the pipe nozzle, a block that sits in a liquid and holds it as its own state through a
 * FLUID property. It tests placement into flowing water against a wall, giving and taking sources
 * through the static helpers, spreading from a lone nozzle, two registered game tests, and turning
 * with a wrench about a hit face. The blocks each test sets are at distinct coordinates.
 */
package mod.workling.content.fluids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mod.workling.AllBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class PipeNozzleTest {

    private static final StandInLauncher.Game GAME = StandInLauncher.boot();
    private static final ServerLevel LEVEL = GAME.server().overworld();

    @Test
    void aNozzlePlacedInWaterFacesOutAndHoldsItThenGivesAndTakesSources() {
        BlockPos wall = new BlockPos(-9000, 70, -9000);
        BlockPos at = wall.east();
        LEVEL.setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
        // Flowing water of amount 6 is placed where the nozzle will go, so placement must keep a
        // liquid that is not a source.
        LEVEL.setBlockAndUpdate(at, Fluids.WATER.getFlowing(6, false).createLegacyBlock());
        GAME.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllBlocks.PIPE_NOZZLE.get().asItem()));
        // Clicking the east face of the stone puts the nozzle in the water block, facing away from
        // the wall.
        GAME.player().getItemInHand(InteractionHand.MAIN_HAND).useOn(new UseOnContext(GAME.player(),
            InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(wall), Direction.EAST, wall, false)));

        BlockState nozzle = LEVEL.getBlockState(at);
        assertTrue(PipeNozzle.fittedTo(nozzle, Direction.EAST));
        // Fluid states are shared instances, so assertSame proves that the held water is
        // unchanged. take finds no source to remove and returns null.
        assertSame(Fluids.WATER.getFlowing(6, false), LEVEL.getFluidState(at));
        assertNull(PipeNozzle.take(LEVEL, at, nozzle, false));

        // Offering flowing lava makes the nozzle hold a lava source.
        assertTrue(PipeNozzle.give(LEVEL, at, nozzle, Fluids.FLOWING_LAVA, false));
        assertSame(Fluids.LAVA.getSource(false), LEVEL.getFluidState(at));
        nozzle = LEVEL.getBlockState(at);
        // Flowing water poured into a nozzle that holds lava must leave it as it is. A simulated
        // give of water then fails, and take removes the lava, setting FLUID back to 0.
        AllBlocks.PIPE_NOZZLE.get().placeLiquid(LEVEL, at, nozzle, Fluids.WATER.getFlowing(3, false));
        assertFalse(PipeNozzle.give(LEVEL, at, nozzle, Fluids.WATER, true));
        assertSame(Fluids.LAVA, PipeNozzle.take(LEVEL, at, nozzle, false));
        assertEquals(0, LEVEL.getBlockState(at).getValue(PipeNozzle.FLUID));
        // After take the block stays a nozzle; only the liquid is removed.
        assertTrue(LEVEL.getBlockState(at).is(AllBlocks.PIPE_NOZZLE.get()));
        LEVEL.setBlockAndUpdate(at, Blocks.AIR.defaultBlockState());
        LEVEL.setBlockAndUpdate(wall, Blocks.AIR.defaultBlockState());
    }

    @Test
    void aBucketOfWaterInALoneNozzleStaysASourceAndSpreads() {
        BlockPos at = new BlockPos(-9050, 70, -9000);
        LEVEL.setBlockAndUpdate(at.below(), Blocks.STONE.defaultBlockState());
        PipeNozzle nozzle = AllBlocks.PIPE_NOZZLE.get();
        LEVEL.setBlockAndUpdate(at, nozzle.defaultBlockState().setValue(PipeNozzle.FACING, Direction.UP));
        // A water source placed into a nozzle that faces up, standing on stone, is accepted.
        assertTrue(nozzle.placeLiquid(LEVEL, at, LEVEL.getBlockState(at), Fluids.WATER.getSource(false)));
        for (int i = 0; i < 12; i++)
            GAME.server().tickServer();
        // After twelve ticks the nozzle still holds the source, and the block east of it holds
        // flowing water of amount 7, one step of spread.
        assertSame(Fluids.WATER.getSource(false), LEVEL.getFluidState(at));
        assertSame(Fluids.WATER.getFlowing(7, false), LEVEL.getFluidState(at.east()));
    }

    @Test
    void theNozzleHoldsEveryLiquidStateAndTheFlowNeverReplacesIt() {
        // Both registered game tests run one after the other at the same origin; the name is the
        // assertion message if one fails.
        for (String name : new String[]{".pipenozzleholdsanyliquidstate", ".liquidsflowthroughthepipenozzle"}) {
            var test = GAME.gameTests().stream().filter(t -> t.name().getPath().endsWith(name)).findFirst().orElseThrow();
            assertNull(GameTestRunner.run(GAME.server(), test, new BlockPos(-9100, 64, -9000)).error(), name);
        }
    }

    @Test
    void theWrenchTurnsTheNozzleAboutTheHitFace() {
        PipeNozzle block = AllBlocks.PIPE_NOZZLE.get();
        BlockState north = block.defaultBlockState().setValue(PipeNozzle.FACING, Direction.NORTH);
        // A nozzle facing north and turned about UP faces west; turned about EAST, it faces up.
        assertEquals(Direction.WEST, block.getRotatedBlockState(north, Direction.UP).getValue(PipeNozzle.FACING));
        assertEquals(Direction.UP, block.getRotatedBlockState(north, Direction.EAST).getValue(PipeNozzle.FACING));
        // Turning about SOUTH, on the axis the nozzle already faces along, returns the very same
        // state.
        assertSame(north, block.getRotatedBlockState(north, Direction.SOUTH));
    }
}
