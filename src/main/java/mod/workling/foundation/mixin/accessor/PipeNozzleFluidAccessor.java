/*
 * Methods the mixin exposes on FlowingFluid for the pipe nozzle: the delay before the next fluid
 * change and the spread step itself.
 */
package mod.workling.foundation.mixin.accessor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Invoker mixin on FlowingFluid for the pipe nozzle's fluid tick, with the same mixin's hook that
 * hands a fluid tick at a nozzle to {@code PipeNozzle.flowingTick} instead of replacing the block.
 */
public interface PipeNozzleFluidAccessor {

    /**
     * The delay FlowingFluid computes when the fluid at pos changes from now to next.
     */
    int workling$getSpreadDelay(Level level, BlockPos pos, FluidState now, FluidState next);

    /**
     * Runs FlowingFluid's spread from pos with the given block and fluid state.
     */
    void workling$spread(ServerLevel level, BlockPos pos, BlockState state, FluidState fluid);
}
