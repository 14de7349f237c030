package mod.workling.content.fluids;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import mod.workling.foundation.block.WrenchableDirectionalBlock;
import mod.workling.foundation.mixin.accessor.FlowingFluidAccessor;
import mod.workling.foundation.mixin.accessor.PipeNozzleFluidAccessor;

import net.createmod.catnip.api.math.VoxelShaper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A directional block that can hold a flowing fluid in its block state, as a source or as a flow of some level.
 */
public class PipeNozzle extends WrenchableDirectionalBlock implements LiquidBlockContainer {

    /** The most fluids a nozzle can tell apart. */
    public static final int MAX_FLUIDS = 63;

    /** The held fluid as its index in {@link #fluids()} plus one; 0 holds nothing. */
    public static final IntegerProperty FLUID = IntegerProperty.create("fluid", 0, MAX_FLUIDS);
    /** The fill: 0 a source, 8 a falling flow, in between 8 minus the amount of the flow. */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 8);

    /**
     * The parts are modelled pointing up and rotated to each FACING.
     */
    private static final VoxelShaper SHAPE = VoxelShaper.forDirectional(Shapes.or(
        Block.box(4, 0, 4, 12, 1, 12),
        Block.box(4.5, 1, 4.5, 11.5, 2.5, 11.5),
        Block.box(5, 2.5, 5, 11, 9, 11)
    ), Direction.UP);

    /**
     * Built once, on the first call to fluids(), so the fluid registry must be complete by then.
     */
    @Nullable
    private static List<FlowingFluid> fluids;

    public PipeNozzle(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(defaultBlockState()
            .setValue(FLUID, 0)
            .setValue(LEVEL, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(FLUID, LEVEL));
    }

    /** The source fluids a nozzle can hold, ordered by registry name and capped at {@link #MAX_FLUIDS}. */
    public static List<FlowingFluid> fluids() {
        // The FLUID value stored in a block state is a position in this list, so the list's order
        // decides what a saved state means.
        if (fluids == null) {
            var all = new ArrayList<FlowingFluid>();
            for (var fluid : BuiltInRegistries.FLUID) {
                // Only source fluids are listed; index() maps a flowing fluid to its source, so
                // both share one entry.
                if (fluid instanceof FlowingFluid flowing
                    && flowing.getSource() == fluid && fluid != Fluids.EMPTY)
                    all.add(flowing);
            }
            // Sorting by registry name gives the same indices on every start as long as the same
            // fluids are registered. A new fluid that sorts earlier moves every later index up by
            // one.
            all.sort(Comparator.comparing(f -> BuiltInRegistries.FLUID.getKey(f).toString()));
            // FLUID ranges 0 to 63 and stores index plus one, so at most 63 fluids fit. Fluids
            // past the 63rd by name cannot be held, and index() gives them 0.
            fluids = List.copyOf(all.subList(0, Math.min(all.size(), MAX_FLUIDS)));
        }

        return fluids;
    }

    /** The index of a fluid's source in {@link #fluids()} plus one, zero for a fluid that cannot be held. */
    public static int index(Fluid fluid) {
        if (fluid instanceof FlowingFluid flowing) {
            // A flowing fluid is looked up through its source; anything not in the list gives 0.
            int i = fluids().indexOf(flowing.getSource());
            return i < 0 ? 0 : i + 1;
        }

        return 0;
    }

    /** The fluid a nozzle is loaded with, trickling or not, or null. */
    @Nullable
    public static FlowingFluid held(BlockState state) {
        int i = state.getValue(FLUID);
        // A stored value beyond the current list reads as holding nothing.
        return i == 0 || i > fluids().size() ? null : fluids().get(i - 1);
    }

    /** The held fluid when it is a source, else null. */
    @Nullable
    public static FlowingFluid heldSource(BlockState state) {
        // LEVEL 0 marks a source, so any flow gives null here.
        return state.getValue(LEVEL) == 0 ? held(state) : null;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        FlowingFluid fluid = held(state);
        if (fluid == null)
            return Fluids.EMPTY.defaultFluidState();

        int level = state.getValue(LEVEL);
        // getFlowing(amount, falling) sets LEVEL, and setting a property a state lacks throws.
        // Such fluids are shown as their source instead.
        if (level != 0 && !fluid.getFlowing().defaultFluidState().hasProperty(FlowingFluid.LEVEL))
            return fluid.getSource(false);
        // LEVEL 3 gives a flow of amount 5, LEVEL 7 one of amount 1, and LEVEL 8 a falling flow of
        // amount 8.
        return level == 0 ? fluid.getSource(false)
            : level >= 8 ? fluid.getFlowing(8, true)
            : fluid.getFlowing(8 - level, false);
    }

    /** Stores a fluid state in the nozzle's state, or empties it when the fluid cannot be held. */
    public static BlockState withFluid(BlockState state, FluidState fluid) {
        // Empty fluids and fluids that cannot be held both clear the nozzle.
        int i = fluid.isEmpty() ? 0 : index(fluid.getType());
        if (i == 0)
            return state.setValue(FLUID, 0).setValue(LEVEL, 0);

        // A flow of amount 5 is stored as 3, and amount 0 as 7 because of the max. A non-falling
        // flow of amount 8 is stored as 8 and reads back as falling.
        int level =
            fluid.isSource() ? 0
                : !fluid.getValue(FlowingFluid.FALLING) && fluid.getAmount() < 8
                ? 8 - Math.max(1, fluid.getAmount())
                : 8;

        return state.setValue(FLUID, i).setValue(LEVEL, level);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Placing the nozzle into fluid takes that fluid in. A fluid that cannot be held leaves
        // the nozzle empty.
        FluidState there = ctx.getLevel().getFluidState(ctx.getClickedPos());
        BlockState state = defaultBlockState().setValue(FACING, ctx.getClickedFace());
        return withFluid(state, there);
    }

    /**
     * The fluid tick of a nozzle: recomputes the fluid here, stores it in the block state when it changed and
     * spreads it outward.
     */
    public static void flowingTick(FlowingFluid fluid, ServerLevel level, BlockPos pos, BlockState state,
        FluidState now) {
        FluidState next = ((FlowingFluidAccessor) fluid).create$getNewLiquid(level, pos, state);
        int delay = ((PipeNozzleFluidAccessor) fluid).workling$getSpreadDelay(level, pos, now, next);

        // When the fluid dries up, the nozzle is emptied and no tick is scheduled, so it stops
        // ticking until something schedules one again.
        if (next.isEmpty()) {
            now = next;
            state = withFluid(state, next);
            level.setBlockAndUpdate(pos, state);
        } else if (next != now) {
            now = next;
            state = withFluid(state, next);
            level.setBlockAndUpdate(pos, state);
            // The next tick comes only when the fluid changed, after the delay worked out from the
            // old and new fluid.
            level.scheduleTick(pos, next.getType(), delay);
        }

        ((PipeNozzleFluidAccessor) fluid).workling$spread(level, pos, state, now);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The shape depends on FACING alone, not on the fluid held.
        return SHAPE.get(state.getValue(FACING));
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Mobs never path through a nozzle.
        return false;
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
        Direction direction, BlockPos neighbour, BlockState neighbourState, RandomSource random) {
        // keep the held fluid ticking whenever a neighbour changes
        FluidState fluid = getFluidState(state);
        // An empty nozzle schedules nothing.
        if (!fluid.isEmpty())
            ticks.scheduleTick(pos, fluid.getType(), fluid.getType().getTickDelay(level));
        return super.updateShape(state, level, ticks, pos, direction, neighbour, neighbourState, random);
    }

    /** Whether the block is a nozzle facing the given direction. */
    public static boolean fittedTo(BlockState nozzle, Direction fromPipe) {
        // The block is checked first, so FACING is only read from a nozzle.
        return nozzle.getBlock() instanceof PipeNozzle && nozzle.getValue(FACING) == fromPipe;
    }

    @Override
    public boolean canPlaceLiquid(@Nullable LivingEntity player, BlockGetter level, BlockPos pos, BlockState state,
        Fluid fluid) {
        // an empty nozzle or one without a source takes any fluid it can hold
        return (state.getValue(FLUID) == 0 || state.getValue(LEVEL) != 0) && index(fluid) > 0;
    }

    @Override
    public boolean placeLiquid(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluid) {
        // An empty fluid is refused before canPlaceLiquid is asked.
        if (fluid.isEmpty() || !canPlaceLiquid(null, level, pos, state, fluid.getType()))
            return false;

        // On the client this only reports success; the state is changed on the server.
        if (!level.isClientSide()) {
            BlockState next = withFluid(state, fluid);
            // Setting an identical state is skipped, but the tick is scheduled either way.
            if (next != state)
                level.setBlock(pos, next, Block.UPDATE_ALL);
            level.scheduleTick(pos, fluid.getType(), fluid.getType().getTickDelay(level));
        }

        return true;
    }

    /** Loads the source of a fluid into a nozzle that holds no source. */
    public static boolean give(LevelAccessor level, BlockPos pos, BlockState state, Fluid fluid,
        boolean simulate) {
        // A held source refuses every fluid, even its own. A nozzle holding a flow takes the
        // source of any fluid it can hold.
        if (heldSource(state) != null || index(fluid) == 0)
            return false;
        // Simulating checks the same conditions and changes nothing.
        if (simulate)
            return true;

        // index(fluid) > 0 means it is a FlowingFluid, so this cast holds. The tick is then
        // scheduled for the source.
        fluid = ((FlowingFluid) fluid).getSource();

        BlockState next = state.setValue(FLUID, index(fluid)).setValue(LEVEL, 0);
        level.setBlock(pos, next, Block.UPDATE_ALL);
        level.scheduleTick(pos, fluid, fluid.getTickDelay(level));
        return true;
    }

    /** Draws the held source out of a nozzle, returning it, or null when it holds none. */
    @Nullable
    public static FlowingFluid take(LevelAccessor level, BlockPos pos, BlockState state, boolean simulate) {
        // A flow cannot be taken, so this gives null. Simulating returns the source without
        // emptying.
        FlowingFluid fluid = heldSource(state);
        if (fluid == null || simulate)
            return fluid;

        // No tick is scheduled, since an empty nozzle has nothing to tick.
        BlockState next = state.setValue(FLUID, 0).setValue(LEVEL, 0);
        level.setBlock(pos, next, Block.UPDATE_ALL);
        return fluid;
    }

}
