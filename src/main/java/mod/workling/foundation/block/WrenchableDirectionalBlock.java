/*
 * A block with a six-way FACING that defaults to UP. On placement, FACING is set to the clicked
 * face. getRotatedBlockState takes the cross product of the wrenched face's axis and the current
 * facing, then maps the resulting unit vector back to a Direction.
 */
package mod.workling.foundation.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A block facing any of the six directions: placed facing away from the face it was put on, and
 * turned by the wrench.
 */
public class WrenchableDirectionalBlock extends Block {

    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

    public WrenchableDirectionalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // UP is set explicitly, so a state made without placement faces up rather than taking the
        // property's first value.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING is added before delegating, so a subclass that overrides this and calls super
        // keeps the property.
        super.createBlockStateDefinition(builder.add(FACING));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The clicked face points from the block placed against toward the new block, so the new
        // block faces away from it.
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    /**
     * The state after the wrench hit {@code targetedFace}: FACING turns a quarter about that face's
     * axis, and stays when it lies on that axis.
     */
    public BlockState getRotatedBlockState(BlockState state, Direction targetedFace) {
        Direction facing = state.getValue(FACING);
        // The cross product of the axis and the facing is the facing turned a quarter about it.
        int ax = Math.abs(targetedFace.getStepX()), ay = Math.abs(targetedFace.getStepY()), az = Math.abs(targetedFace.getStepZ());
        // The absolute values make opposite faces turn the same way. Example: wrenching the top
        // face (0, 1, 0) of a block facing north (0, 0, -1) gives x = -1, y = 0, z = 0, which is
        // WEST.
        int x = ay * facing.getStepZ() - az * facing.getStepY();
        int y = az * facing.getStepX() - ax * facing.getStepZ();
        int z = ax * facing.getStepY() - ay * facing.getStepX();
        for (Direction turned : Direction.values())
            if (turned.getStepX() == x && turned.getStepY() == y && turned.getStepZ() == z)
                return state.setValue(FACING, turned);
        // When the facing lies on the axis, the product is (0, 0, 0); no Direction matches it, so
        // the state is returned unchanged.
        return state;
    }
}
