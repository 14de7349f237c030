/*
 * Non-master cells of the forge. Each records its CELL index and the forge's FACING in its block
 * state. From those two values getMaster steps back to the structure's origin and then forward to
 * cell 4. hasMaster checks the level at that spot, so a part can tell whether a master facing its
 * way is still there.
 */
package mod.workling.content.processing.advancedForge;

import mod.workling.AllBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A cell of the advanced forge other than the master; it knows its cell and the forge's facing. */
public class AdvancedForgePartBlock extends Block {

    /** Shared with {@link AdvancedForgeBlock#FACING}. */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * The range covers all twelve cells, 4 included, although cell 4 is the master's own block.
     */
    public static final IntegerProperty CELL = IntegerProperty.create("cell", 0, 11);

    public AdvancedForgePartBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, CELL);
    }

    /** Where this part's master (cell 4) stands. */
    public static BlockPos getMaster(BlockState state, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        // Example: facing north, cell 9 at (10, 65, 20) has offset (1, 2, 0), so the origin is (9,
        // 63, 20); cell 4's offset is (0, 1, 0), so the master is at (9, 64, 20).
        return AdvancedForgeStructure.cellPos(AdvancedForgeStructure.originFromCell(pos, facing, state.getValue(CELL)),
                facing, 4);
    }

    /** The master is in place and faces the same way as this part. */
    public static boolean hasMaster(Level level, BlockPos pos, BlockState state) {
        BlockState master = level.getBlockState(getMaster(state, pos));
        // The ADVANCED_FORGE check runs first, so FACING is read only from a master state. The
        // facing check turns away a master that faces another way.
        return AllBlocks.ADVANCED_FORGE.has(master) && master.getValue(AdvancedForgeBlock.FACING) == state.getValue(FACING);
    }
}
