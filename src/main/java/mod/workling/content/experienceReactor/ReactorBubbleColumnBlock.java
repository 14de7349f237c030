/*
 * A water-like block that carries a reactor stage and takes the place of water sources beside lit
 * lodestones. column turns a water source into a column, or moves an existing column to a given
 * stage. Whenever a neighbour changes, updateShape asks ReactorLodestoneBlock.bubbling for the
 * stage now due, then takes that stage or reverts to plain water when there is none. Its fluid
 * state is always a water source, so fluid queries see it as water.
 */
package mod.workling.content.experienceReactor;

import mod.workling.AllBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Water bubbling beside a lit reactor lodestone, at the highest stage among the lodestones next to
 * it. It turns back into water once none of them is lit.
 */
public class ReactorBubbleColumnBlock extends Block {

    public ReactorBubbleColumnBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Defaults to GREEN, since a column only exists beside something lit.
        registerDefaultState(defaultBlockState().setValue(ReactorLodestoneBlock.STAGE, ReactorStage.GREEN));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(ReactorLodestoneBlock.STAGE));
    }

    /** Water source at pos starts bubbling at the given stage; a column there follows it. */
    public static void column(ServerLevel level, BlockPos pos, ReactorStage stage) {
        BlockState state = level.getBlockState(pos);
        // Flowing water and other blocks are left alone; only water sources and existing columns
        // change.
        if (state.is(AllBlocks.REACTOR_BUBBLE_COLUMN.get())
            || state.is(Blocks.WATER) && state.getFluidState().isSource()) {
            BlockState column = AllBlocks.REACTOR_BUBBLE_COLUMN.getDefaultState().setValue(ReactorLodestoneBlock.STAGE, stage);
            // Block states are shared instances, so this identity check skips setBlock when the
            // column already has this stage.
            if (state != column)
                level.setBlock(pos, column, 3);
        }
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // The false argument means the source is not falling.
        return Fluids.WATER.getSource(false);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
        // A null from bubbling turns the column back into a default water block.
        ReactorStage stage = ReactorLodestoneBlock.bubbling(level, pos);
        return stage == null ? Blocks.WATER.defaultBlockState() : state.setValue(ReactorLodestoneBlock.STAGE, stage);
    }
}
