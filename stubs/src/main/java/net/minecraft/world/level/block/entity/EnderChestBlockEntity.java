// Stand-in for Minecraft's EnderChestBlockEntity: the block entity of an ender chest.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class EnderChestBlockEntity extends BlockEntity {
    public EnderChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.ENDER_CHEST, pos, state);
    }
}
