// Stand-in for Minecraft's LiquidBlock: the block of a placed liquid, its LEVEL naming the fluid state it holds.
package net.minecraft.world.level.block;

import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.Level;
import net.minecraft.util.RandomSource;
import net.minecraft.core.Direction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
    private final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }

    /** 0 is the source, 1 to 7 a flow of 8 minus the level, 8 and up a falling flow. */
    @Override
    protected FluidState getFluidState(BlockState state) {
        int level = state.getValue(LEVEL);
        return level == 0 ? fluid.getSource(false) : level < 8 ? fluid.getFlowing(8 - level, false)
                : fluid.getFlowing(8, true);
    }

    /** A placed liquid flows on its next fluid tick. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Always schedules the tick here; Minecraft's LiquidBlock first checks for lava meeting
        // water, which can turn the block to obsidian, cobblestone or basalt and skip the tick.
        level.scheduleTick(pos, getFluidState(state).getType(), fluid.getTickDelay(level));
    }

    /** A neighbour's change makes the liquid flow again. */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighbourPos, BlockState neighbourState,
                                     RandomSource random) {
        // Schedules on every neighbour change here; Minecraft's schedules only when this fluid or
        // the neighbour's fluid is a source.
        ticks.scheduleTick(pos, getFluidState(state).getType(), fluid.getTickDelay(level));
        return state;
    }
}
