/*
 * Defines the stock link block as a face-attached, horizontally facing block with a block entity
 * from the STOCK_LINK type. Its ticker runs the entity's tick on both client and server.
 * getConnectedDirection makes the parent's helper public so other code can find the linked
 * inventory.
 */
package mod.workling.content.logistics.packagerLink;

import mod.workling.AllBlockEntityTypes;
import mod.workling.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** The stock link block, fixed to the face of the inventory it links. */
public class PackagerLinkBlock extends FaceAttachedHorizontalDirectionalBlock implements EntityBlock {

    public PackagerLinkBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACE and FACING belong to the parent and must be added here so its placement and
        // connection logic can read them.
        builder.add(FACE, FACING);
    }

    /** The way from the linked inventory to the link: UP on a floor, the face's direction on a wall. */
    public static Direction getConnectedDirection(BlockState state) {
        return FaceAttachedHorizontalDirectionalBlock.getConnectedDirection(state);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return AllBlockEntityTypes.STOCK_LINK.get().create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no side check, so both client and server tick; the cast assumes the entity is a
        // SmartBlockEntity.
        return (l, pos, s, be) -> ((SmartBlockEntity) be).tick();
    }
}
