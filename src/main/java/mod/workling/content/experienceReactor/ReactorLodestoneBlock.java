package mod.workling.content.experienceReactor;

import mod.workling.AllBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A lodestone under an experience reactor. It carries the reactor's stage as a block state
 * property, so the bubble columns beside it can follow that stage.
 */
public class ReactorLodestoneBlock extends Block {

    /**
     * The same property object as the reactor, so a stage value carries over with no mapping.
     */
    public static final EnumProperty<ReactorStage> STAGE = ExperienceReactorBlock.STAGE;

    public ReactorLodestoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(STAGE, ReactorStage.OFF));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(STAGE));
    }

    public static boolean isLodestone(BlockState state) {
        // sync only acts on this block.
        return state.is(AllBlocks.HEAVY_CORE_LODESTONE.get());
    }

    /** A plain lodestone, or the older reactor lodestone block. */
    public static boolean isLegacyLodestone(BlockState state) {
        return state.is(Blocks.LODESTONE) || state.is(AllBlocks.REACTOR_LODESTONE.get());
    }

    /** The state this block reverts to once its reactor is gone. */
    public BlockState withoutReactor(BlockState state) {
        // Ignores the given state; the result is always a plain lodestone.
        return Blocks.LODESTONE.defaultBlockState();
    }

    public static void sync(ServerLevel level, BlockPos pos, ReactorStage stage) {
        BlockState state = level.getBlockState(pos);
        // Any other block at pos is left untouched.
        if (!isLodestone(state))
            return;
        BlockState wanted = state.setValue(STAGE, stage);
        if (state != wanted) {
            // Flag 3 notifies neighbours and sends the change to clients.
            level.setBlock(pos, wanted, 3);
            // Capabilities are invalidated after each state change, so no stale lookup survives
            // it.
            level.invalidateCapabilities(pos);
        }
        // A lit stage keeps the bubble columns on each horizontal side going.
        if (stage.lit())
            for (Direction side : Direction.Plane.HORIZONTAL)
                ReactorBubbleColumnBlock.column(level, pos.relative(side), stage);
    }

    public static void restore(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof ReactorLodestoneBlock lodestone))
            return;
        BlockState plain = lodestone.withoutReactor(state);
        // For this block this always holds, since withoutReactor returns a lodestone.
        if (plain != state) {
            level.setBlock(pos, plain, 3);
            level.invalidateCapabilities(pos);
        }
    }

    /**
     * The highest lit stage among the reactor lodestones beside this position, or null if none of
     * them is lit.
     */
    public static @Nullable ReactorStage bubbling(BlockGetter level, BlockPos pos) {
        ReactorStage out = null;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockState state = level.getBlockState(pos.relative(side));
            if (!(state.getBlock() instanceof ReactorLodestoneBlock))
                continue;
            // Only strictly higher stages replace out, so a tie keeps the first side found; unlit
            // stages never count.
            if (state.getValue(STAGE).lit() && (out == null || state.getValue(STAGE).ordinal() > out.ordinal()))
                out = state.getValue(STAGE);
        }
        return out;
    }

    /**
     * Reverts to a plain lodestone once the block above is no longer an experience reactor.
     */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
        // Only a change above matters; the returned lodestone state replaces this block.
        if (direction == Direction.UP && !neighbourState.is(AllBlocks.EXPERIENCE_REACTOR.get()))
            return withoutReactor(state);
        return super.updateShape(state, level, ticks, pos, direction, neighbourPos, neighbourState, random);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
        level.invalidateCapabilities(pos);
    }

    /**
     * Picking this block gives a plain lodestone item.
     */
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return new ItemStack(Items.LODESTONE);
    }

}
