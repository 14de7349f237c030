/*
 * Coordinate math for the forge. offset maps a cell number and a facing to a position relative to
 * the origin, and cellPos and originFromCell add or subtract it. Any cell's position therefore
 * leads to the origin, and from there to every other cell.
 */
package mod.workling.content.processing.advancedForge;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Where the advanced forge's twelve cells lie: three layers of four, cell {@code 4 * layer + column}.
 * Columns 0 and 1 form the front row, 1 clockwise of 0 seen from above; 2 and 3 stand behind them.
 * The origin is cell 0 and the master block is cell 4.
 */
public final class AdvancedForgeStructure {

    private AdvancedForgeStructure() {}

    public static BlockPos cellPos(BlockPos origin, Direction facing, int cell) {
        return origin.offset(offset(facing, cell));
    }

    /** The origin of the forge whose {@code cell} is at {@code pos}; the inverse of {@link #cellPos}. */
    public static BlockPos originFromCell(BlockPos pos, Direction facing, int cell) {
        return pos.subtract(offset(facing, cell));
    }

    /**
     * Example: facing east, cell 3 maps to (-1, 0, 1), one block west (behind) and one block south
     * (clockwise of east).
     */
    private static BlockPos offset(Direction facing, int cell) {
        // Bit 0 gives the side, bit 1 front or back, and the higher bits the layer; cell 7 is side
        // 1, back 1, layer 1.
        int side = cell & 1;
        int back = cell >> 1 & 1;
        // Clockwise of (x, z) is (-z, x); behind is against the facing.
        return new BlockPos(-facing.getStepZ() * side - facing.getStepX() * back, cell >> 2,
                facing.getStepX() * side - facing.getStepZ() * back);
    }
}
