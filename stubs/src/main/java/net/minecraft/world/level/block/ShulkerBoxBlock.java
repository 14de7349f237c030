// Stand-in for Minecraft's ShulkerBoxBlock: a shulker box.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ShulkerBoxBlock extends Block implements EntityBlock {
    /**
     * Takes no colour and has no FACING property, unlike Minecraft's ShulkerBoxBlock.
     */
    public ShulkerBoxBlock(Properties properties) {
        super(properties);
    }

    @Override
    public ShulkerBoxBlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ShulkerBoxBlockEntity(pos, state);
    }
}
