// Stand-in for Minecraft's ShulkerBoxBlockEntity: the 27 slots of a shulker box.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ShulkerBoxBlockEntity extends BaseContainerBlockEntity {
    public ShulkerBoxBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.SHULKER_BOX, pos, state, 27);
    }
}
