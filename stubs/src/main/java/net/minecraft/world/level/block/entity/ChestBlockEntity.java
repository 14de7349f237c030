// Stand-in for Minecraft's ChestBlockEntity: the 27 slots of a chest, one half of a double chest.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BaseContainerBlockEntity {
    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.CHEST, pos, state, 27);
    }
}
