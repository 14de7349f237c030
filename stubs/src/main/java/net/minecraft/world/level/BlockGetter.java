// Stand-in for Minecraft's BlockGetter: something blocks can be read from.
package net.minecraft.world.level;

import net.minecraft.world.level.material.FluidState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    /**
     * The height an entity stands at in this block: the top of its collision shape, or of the one below when
     * this one is empty; minus infinity when neither reaches.
     */
    default double getBlockFloorHeight(BlockPos pos) {
        VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos);
        if (!shape.isEmpty())
            return top(shape);
        double below = top(getBlockState(pos.below()).getCollisionShape(this, pos.below()));
        return below >= 1 ? below - 1 : Double.NEGATIVE_INFINITY;
    }

    private static double top(VoxelShape shape) {
        return shape.toAabbs().stream().mapToDouble(box -> box.maxY).max().orElse(0);
    }
}
