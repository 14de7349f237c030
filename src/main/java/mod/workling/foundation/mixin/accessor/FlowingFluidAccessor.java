package mod.workling.foundation.mixin.accessor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Invoker mixin on FlowingFluid: its protected getNewLiquid.
 */
public interface FlowingFluidAccessor {

    /** What the fluid at pos should become, judged from its neighbours. */
    FluidState create$getNewLiquid(ServerLevel level, BlockPos pos, BlockState state);
}
