/*
 * Gives the dock's item and a static helper that places a dock directly into a server level with a
 * chosen facing.
 */
package mod.workling.content.equipment.jumpspeeder.dock;

import mod.workling.AllBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/**
 * The speeder dock's item.
 */
public class SpeederDockBlockItem extends BlockItem {

    public SpeederDockBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    /** Puts a dock at {@code pos}, its front toward {@code facing}. */
    public static void place(ServerLevel level, BlockPos pos, Direction facing) {
        // Skips getStateForPlacement and any placement checks, replacing whatever is at pos.
        // UPDATE_ALL notifies neighbours and sends the change to clients.
        level.setBlock(pos, AllBlocks.SPEEDER_DOCK.getDefaultState().setValue(SpeederDockBlock.FACING, facing), Block.UPDATE_ALL);
    }
}
