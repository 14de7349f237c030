// Stand-in for Minecraft's BarrelBlockEntity: the 27 slots of a barrel.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BarrelBlockEntity extends BaseContainerBlockEntity {
    public BarrelBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.BARREL, pos, state, 27);
    }
}
