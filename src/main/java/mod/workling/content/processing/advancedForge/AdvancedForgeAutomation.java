/*
 * Decides, from the forge's layout alone, whether a cell's face borders the outside. Positions are
 * taken relative to BlockPos.ZERO, so no level is needed.
 */
package mod.workling.content.processing.advancedForge;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Which faces of the advanced forge funnels and hoppers may use. */
public final class AdvancedForgeAutomation {

    private AdvancedForgeAutomation() {}

    /** A cell's side is a mouth when it faces out of the forge, and is not on the front. */
    public static boolean exposes(Direction facing, int cell, Direction side) {
        if (side == facing)
            return false;
        BlockPos next = AdvancedForgeStructure.cellPos(BlockPos.ZERO, facing, cell).relative(side);
        // Example: facing north, cell 0's east side leads to cell 1, so it is not a mouth; its
        // west side matches none of the twelve cells, so it is.
        for (int other = 0; other < 12; other++)
            if (AdvancedForgeStructure.cellPos(BlockPos.ZERO, facing, other).equals(next))
                return false;
        return true;
    }
}
