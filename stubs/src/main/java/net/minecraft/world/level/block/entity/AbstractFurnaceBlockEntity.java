// Stand-in for Minecraft's AbstractFurnaceBlockEntity, for the furnace, blast furnace and smoker alike: slots 0
// input, 1 fuel and 2 result (nothing is smelted here).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Concrete in this stub; Minecraft's AbstractFurnaceBlockEntity is abstract.
 */
public class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    public AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state, 3);
    }
}
