// Stand-in for Minecraft's FaceAttachedHorizontalDirectionalBlock: a block fixed to a floor, wall or ceiling.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public abstract class FaceAttachedHorizontalDirectionalBlock extends Block {
    public static final EnumProperty<AttachFace> FACE = BlockStateProperties.ATTACH_FACE;
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    protected FaceAttachedHorizontalDirectionalBlock(Properties properties) {
        super(properties);
    }

    /** Fixed to the clicked face: on a wall it faces away from it, on a floor or ceiling it keeps its facing. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Minecraft tries the player's looking directions in turn, gives floor and ceiling blocks
        // the player's horizontal facing, and returns null if no placement can survive; this stub
        // does neither.
        Direction face = context.getClickedFace();
        if (face == Direction.UP)
            return defaultBlockState().setValue(FACE, AttachFace.FLOOR);
        if (face == Direction.DOWN)
            return defaultBlockState().setValue(FACE, AttachFace.CEILING);
        return defaultBlockState().setValue(FACE, AttachFace.WALL).setValue(FACING, face);
    }

    /** The way from the block it hangs on to this block. */
    protected static Direction getConnectedDirection(BlockState state) {
        return switch (state.getValue(FACE)) {
            case CEILING -> Direction.DOWN;
            case FLOOR -> Direction.UP;
            default -> state.getValue(FACING);
        };
    }
}
