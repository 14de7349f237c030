// Stand-in for Minecraft's BlockState: one state of a block, with its property values; behaviour goes to the block.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {
    private final Block block;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        super(block, values);
        this.block = block;
    }

    @Override
    protected List<BlockState> possibleStates() {
        return block.getStateDefinition().getPossibleStates();
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        // Only Blocks.AIR counts here; in Minecraft cave air and void air are air too.
        return block == Blocks.AIR;
    }

    /** Whether entities collide with it as a full block. */
    public boolean blocksMotion() {
        // Any non-air block with collision counts here; Minecraft's asks whether the state is
        // solid by its shape and leaves out cobweb and bamboo sapling.
        return !isAir() && block.hasCollision();
    }

    public boolean canBeReplaced() {
        return block.canBeReplaced(this);
    }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand,
                                       BlockHitResult hitResult) {
        return block.useItemOn(stack, this, level, hitResult.getBlockPos(), player, hand, hitResult);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return block.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    @Override
    public String toString() {
        // Prints the values map in braces, in no fixed order, since Map.copyOf keeps none;
        // Minecraft's prints the values in square brackets.
        return block + (values.isEmpty() ? "" : values.toString());
    }

    public FluidState getFluidState() {
        return block.getFluidState(this);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return block.getShape(this, level, pos, CollisionContext.empty());
    }

    /** Its shape when entities collide with it, else empty. */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.hasCollision() ? getShape(level, pos) : Shapes.empty();
    }

    public BlockState updateShape(LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction,
                                  BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
        return block.updateShape(this, level, ticks, pos, direction, neighbourPos, neighbourState, random);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        block.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) {
        block.affectNeighborsAfterRemoval(this, level, pos, movedByPiston);
    }

    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, boolean includeData) {
        return block.getCloneItemStack(level, pos, this, includeData);
    }

    /** The property's value, or none when this state does not have the property. */
    public <T extends Comparable<T>> java.util.Optional<T> getOptionalValue(Property<T> property) {
        return hasProperty(property) ? java.util.Optional.of(getValue(property)) : java.util.Optional.empty();
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.isInTag(tag, block);
    }

    public int getLightEmission() {
        return ((BlockBehaviour) block).lightEmission.applyAsInt(this);
    }
}
