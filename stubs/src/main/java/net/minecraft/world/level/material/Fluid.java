// Stand-in for Minecraft's Fluid: one kind of fluid and its states; a plain fluid neither flows nor ticks.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public abstract class Fluid {
    private StateDefinition<Fluid, FluidState> stateDefinition;

    protected Fluid() {
    }

    /** Built on first use, once the subclass's own fields are set. */
    public StateDefinition<Fluid, FluidState> getStateDefinition() {
        if (stateDefinition == null) {
            StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
            createFluidStateDefinition(builder);
            stateDefinition = builder.create(FluidState::new);
        }
        return stateDefinition;
    }

    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
    }

    /**
     * Returns any state of the definition here, unlike Minecraft, where each fluid registers its
     * own default state when it is built.
     */
    public final FluidState defaultFluidState() {
        return getStateDefinition().any();
    }

    public int getTickDelay(LevelReader level) {
        return 0;
    }

    protected boolean isSource(FluidState state) {
        return false;
    }

    protected int getAmount(FluidState state) {
        return 0;
    }

    protected float getHeight(FluidState state, BlockGetter level, BlockPos pos) {
        return 0;
    }

    protected BlockState createLegacyBlock(FluidState state) {
        return Blocks.AIR.defaultBlockState();
    }

    protected void tick(ServerLevel level, BlockPos pos, BlockState blockState, FluidState fluidState) {
    }
}
