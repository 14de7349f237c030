// Stand-in for Minecraft's FlowingFluid: a liquid as a source and a flowing form, computing and spreading its flow
// from its neighbours (without shapes, slopes or liquid mixing). It implements the mod's invoker mixins and, as the
// mod's tick mixin does, hands the tick of a flow (not a source) at a pipe nozzle to the nozzle.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.BlockGetter;
import java.util.function.Supplier;

import mod.workling.content.fluids.PipeNozzle;
import mod.workling.foundation.mixin.accessor.FlowingFluidAccessor;
import mod.workling.foundation.mixin.accessor.PipeNozzleFluidAccessor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FlowingFluid extends Fluid implements FlowingFluidAccessor, PipeNozzleFluidAccessor {
    public static final BooleanProperty FALLING = BooleanProperty.create("falling");
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 1, 8);
    private static final Direction[] SIDES = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    private FlowingFluid source;
    private final FlowingFluid flowing;
    private final int tickDelay;
    private final int dropOff;
    private final boolean convertsToSource;
    private final Supplier<Block> block;

    /** A flowing form when {@code flowing} is null, else the source of that flowing form. */
    protected FlowingFluid(FlowingFluid flowing, int tickDelay, int dropOff, boolean convertsToSource,
                           Supplier<Block> block) {
        this.source = this;
        this.flowing = flowing == null ? this : flowing;
        if (flowing != null)
            flowing.source = this;
        this.tickDelay = tickDelay;
        this.dropOff = dropOff;
        this.convertsToSource = convertsToSource;
        this.block = block;
    }

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
        builder.add(FALLING);
        if (flowing == this)
            builder.add(LEVEL);
    }

    public Fluid getSource() {
        return source;
    }

    public Fluid getFlowing() {
        return flowing;
    }

    public FluidState getSource(boolean falling) {
        return source.defaultFluidState().setValue(FALLING, falling);
    }

    public FluidState getFlowing(int amount, boolean falling) {
        return flowing.defaultFluidState().setValue(LEVEL, amount).setValue(FALLING, falling);
    }

    @Override
    public int getTickDelay(LevelReader level) {
        // The delay is fixed per fluid here, unlike Minecraft, where lava ticks faster and loses
        // less per block in the Nether.
        return tickDelay;
    }

    @Override
    protected boolean isSource(FluidState state) {
        return this == source;
    }

    @Override
    protected int getAmount(FluidState state) {
        return isSource(state) ? 8 : state.getValue(LEVEL);
    }

    @Override
    protected float getHeight(FluidState state, BlockGetter level, BlockPos pos) {
        return isSame(level.getFluidState(pos.above()).getType()) ? 1 : state.getAmount() / 9f;
    }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        int level = state.isSource() ? 0 : 8 - Math.min(state.getAmount(), 8) + (state.getValue(FALLING) ? 8 : 0);
        return block.get().defaultBlockState().setValue(LiquidBlock.LEVEL, level);
    }

    /** Recomputes a flow (sources stay), turning it into air when it dries up, and spreads what is left. */
    @Override
    protected void tick(ServerLevel level, BlockPos pos, BlockState blockState, FluidState fluidState) {
        if (blockState.getBlock() instanceof PipeNozzle && !fluidState.isSource()) {
            PipeNozzle.flowingTick(this, level, pos, blockState, fluidState);
            return;
        }
        if (!fluidState.isSource()) {
            FluidState next = getNewLiquid(level, pos, blockState);
            if (next != fluidState) {
                fluidState = next;
                blockState = next.isEmpty() ? Blocks.AIR.defaultBlockState() : next.createLegacyBlock();
                // Only the block is set here, unlike Minecraft, which also schedules another tick
                // of the new non-empty state after getSpreadDelay; tick in this stub never
                // schedules one.
                level.setBlock(pos, blockState, Block.UPDATE_ALL);
            }
        }
        spread(level, pos, blockState, fluidState);
    }

    /**
     * What the position should hold, judged from its neighbours: a source between two sources over solid ground or
     * a source, a falling flow under the same liquid, else the strongest side flow less the drop-off.
     */
    protected FluidState getNewLiquid(ServerLevel level, BlockPos pos, BlockState state) {
        int highest = 0;
        int sources = 0;
        for (Direction side : SIDES) {
            FluidState near = level.getFluidState(pos.relative(side));
            if (isSame(near.getType())) {
                if (near.isSource())
                    sources++;
                highest = Math.max(highest, near.getAmount());
            }
        }
        // Source conversion is a fixed flag of the fluid here, unlike Minecraft, where game rules
        // of the level decide it for water and lava.
        if (convertsToSource && sources >= 2) {
            BlockState below = level.getBlockState(pos.below());
            if (below.blocksMotion() || below.getFluidState().isSourceOfType(source))
                return getSource(false);
        }
        if (isSame(level.getFluidState(pos.above()).getType()))
            return getFlowing(8, true);
        int amount = highest - dropOff;
        return amount <= 0 ? Fluids.EMPTY.defaultFluidState() : getFlowing(amount, false);
    }

    protected int getSpreadDelay(Level level, BlockPos pos, FluidState now, FluidState next) {
        return getTickDelay(level);
    }

    /** Falls into the block below when it can; spreads to the sides from a source, a flow on ground or a fed fall. */
    protected void spread(ServerLevel level, BlockPos pos, BlockState state, FluidState fluid) {
        if (fluid.isEmpty())
            return;
        BlockPos below = pos.below();
        BlockState under = level.getBlockState(below);
        FluidState down = getNewLiquid(level, below, under);
        if (canSpreadInto(level, below, under, down)) {
            spreadTo(level, below, under, down);
            if (sourceNeighbours(level, pos) < 3)
                return;
        } else if (!fluid.isSource()
                && (isSame(under.getFluidState().getType()) || canHold(level, below, under, flowing))) {
            return;
        }
        int amount = fluid.getValue(FALLING) ? 7 : fluid.getAmount() - dropOff;
        if (amount <= 0)
            return;
        FluidState flow = getFlowing(amount, false);
        for (Direction side : SIDES) {
            BlockPos next = pos.relative(side);
            BlockState there = level.getBlockState(next);
            if (canSpreadInto(level, next, there, flow))
                spreadTo(level, next, there, flow);
        }
    }

    private boolean isSame(Fluid other) {
        return other instanceof FlowingFluid liquid && liquid.source == source;
    }

    private int sourceNeighbours(Level level, BlockPos pos) {
        int sources = 0;
        for (Direction side : SIDES)
            if (level.getFluidState(pos.relative(side)).isSourceOfType(source))
                sources++;
        return sources;
    }

    /** Only into a place without fluid: a liquid container that takes it, or a block that does not block motion. */
    private static boolean canSpreadInto(Level level, BlockPos pos, BlockState state, FluidState fluid) {
        return !fluid.isEmpty() && state.getFluidState().isEmpty() && canHold(level, pos, state, fluid.getType());
    }

    /**
     * Any block that does not block motion holds fluid here, unlike Minecraft, which also refuses
     * doors, signs, ladders, sugar cane, bubble columns, portals and structure voids.
     */
    private static boolean canHold(Level level, BlockPos pos, BlockState state, Fluid fluid) {
        return state.getBlock() instanceof LiquidBlockContainer container
                ? container.canPlaceLiquid(null, level, pos, state, fluid)
                : !state.blocksMotion();
    }

    /**
     * The old block is simply overwritten here, unlike Minecraft, which first lets the fluid act
     * on a non-air block, water dropping it as items and lava fizzing.
     */
    private static void spreadTo(Level level, BlockPos pos, BlockState state, FluidState fluid) {
        if (state.getBlock() instanceof LiquidBlockContainer container)
            container.placeLiquid(level, pos, state, fluid);
        else
            level.setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL);
    }

    @Override
    public FluidState create$getNewLiquid(ServerLevel level, BlockPos pos, BlockState state) {
        return getNewLiquid(level, pos, state);
    }

    @Override
    public int workling$getSpreadDelay(Level level, BlockPos pos, FluidState now, FluidState next) {
        return getSpreadDelay(level, pos, now, next);
    }

    @Override
    public void workling$spread(ServerLevel level, BlockPos pos, BlockState state, FluidState fluid) {
        spread(level, pos, state, fluid);
    }
}
