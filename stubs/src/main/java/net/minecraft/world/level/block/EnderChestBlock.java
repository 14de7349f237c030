// Stand-in for Minecraft's EnderChestBlock: an ender chest, whose block entity carries the chest's data.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class EnderChestBlock extends Block implements EntityBlock {
    /**
     * No facing or waterlogged state, unlike Minecraft's ender chest.
     */
    public EnderChestBlock(Properties properties) {
        super(properties);
    }

    @Override
    public EnderChestBlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EnderChestBlockEntity(pos, state);
    }
}
