// Stand-in for Minecraft's BlockBehaviour: what a block does when placed, used or replaced.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final boolean replaceable;
    protected final boolean hasCollision;

    protected BlockBehaviour(Properties properties) {
        this.replaceable = properties.replaceable;
        this.hasCollision = properties.hasCollision;
        this.lightEmission = properties.lightEmission;
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected boolean canBeReplaced(BlockState state) {
        return replaceable;
    }

    public static class Properties {
        private boolean replaceable;
        private boolean hasCollision = true;
        /**
         * Never read here, so a block builds without an id; Minecraft's BlockBehaviour fails when
         * the id was not set.
         */
        private ResourceKey<Block> id;

        public static Properties of() {
            return new Properties();
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties noCollision() {
            this.hasCollision = false;
            return this;
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        private ToIntFunction<BlockState> lightEmission = state -> 0;

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }
    }

    protected FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    public abstract Item asItem();

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    /**
     * The state this block takes after the neighbour on {@code direction} became {@code neighbourState}; air
     * breaks it.
     */
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighbourPos, BlockState neighbourState,
                                     RandomSource random) {
        return state;
    }

    /** Called on the server after the state was set, with the state it replaced. */
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** Called on the server after another block replaced this one. */
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos,
                                               boolean movedByPiston) {
    }

    /** Mobs may path through a block they do not collide with. */
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Ignores type here; Minecraft's lets land and air paths through any block whose collision
        // shape is not a full cube, and water paths only through water.
        return !hasCollision;
    }

    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return new ItemStack(asItem());
    }

    /** The light each state gives, 0 to 15. */
    final ToIntFunction<BlockState> lightEmission;
}
