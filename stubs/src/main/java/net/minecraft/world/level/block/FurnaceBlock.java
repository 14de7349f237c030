// Stand-in for Minecraft's FurnaceBlock, BlastFurnaceBlock and SmokerBlock: a furnace of the given block entity type.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class FurnaceBlock extends Block implements EntityBlock {
    private final Supplier<BlockEntityType<?>> type;

    public FurnaceBlock(Supplier<BlockEntityType<?>> type, Properties properties) {
        super(properties);
        this.type = type;
    }

    /**
     * No ticker is given, so these furnaces never smelt, unlike Minecraft's.
     */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.get().create(pos, state);
    }
}
