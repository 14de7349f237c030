// Stand-in for Minecraft's HopperBlockEntity: the 5 slots of a hopper (it moves no items here).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class HopperBlockEntity extends BaseContainerBlockEntity {
    public HopperBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.HOPPER, pos, state, 5);
    }
}
