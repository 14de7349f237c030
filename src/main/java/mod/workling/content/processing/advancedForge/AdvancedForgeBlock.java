/*
 * The forge's master block. It has only the horizontal FACING property and creates the
 * ADVANCED_FORGE block entity that holds the inventory. Part blocks find it through
 * AdvancedForgePartBlock.getMaster and accept it only when its FACING matches theirs.
 */
package mod.workling.content.processing.advancedForge;

import mod.workling.AllBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** The advanced forge's master block, cell 4, which holds the forge's inventory. */
public class AdvancedForgeBlock extends Block implements EntityBlock {

    /** The same property as the parts', so either block's facing reads alike. */
    public static final EnumProperty<Direction> FACING = AdvancedForgePartBlock.FACING;

    public AdvancedForgeBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only FACING is registered here: the master has no CELL property, because its cell is
        // always 4.
        builder.add(FACING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The block entity comes from the registered ADVANCED_FORGE type, the same type the block
        // entity's constructor passes to its superclass.
        return AllBlockEntityTypes.ADVANCED_FORGE.get().create(pos, state);
    }
}
