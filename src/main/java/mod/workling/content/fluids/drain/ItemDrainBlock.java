/*
 * Ties the item drain block to its block entity, which holds the tank.
 */
package mod.workling.content.fluids.drain;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The item drain: a block with a small fluid tank, open at the top. */
public class ItemDrainBlock extends Block implements EntityBlock {

    public ItemDrainBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Builds the entity directly rather than through the registered type's create; the entity
        // itself passes ITEM_DRAIN to its parent.
        return new ItemDrainBlockEntity(pos, state);
    }
}
