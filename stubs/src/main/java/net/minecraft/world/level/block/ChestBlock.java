// Stand-in for Minecraft's ChestBlock: a chest, alone or joined with the chest beside it into a double chest.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChestBlock extends Block implements EntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<ChestType> TYPE = EnumProperty.create("type", ChestType.class);

    public ChestBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // No waterlogged property, which Minecraft's chest has.
        builder.add(FACING, TYPE);
    }

    @Override
    public ChestBlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }

    /** Where the other half lies: clockwise of the facing for a left half, anticlockwise for a right one. */
    public static Direction getConnectedDirection(BlockState state) {
        Direction clockwise = switch (state.getValue(FACING)) {
            case NORTH -> Direction.EAST;
            case EAST -> Direction.SOUTH;
            case SOUTH -> Direction.WEST;
            default -> Direction.NORTH;
        };
        return state.getValue(TYPE) == ChestType.LEFT ? clockwise : clockwise.getOpposite();
    }

    /**
     * The chest's slots, joined with its other half when that half is there (right half first); null without a
     * chest, or when a half is blocked by a solid block above and blocking counts.
     */
    public static Container getContainer(ChestBlock block, BlockState state, Level level, BlockPos pos,
                                         boolean ignoreBlocked) {
        // Only a block above that blocks motion counts as blocking here; Minecraft also treats a
        // cat sitting on the chest as blocking it.
        if (!(level.getBlockEntity(pos) instanceof ChestBlockEntity chest)
                || !ignoreBlocked && level.getBlockState(pos.above()).blocksMotion())
            return null;
        ChestType type = state.getValue(TYPE);
        BlockPos otherPos = pos.relative(getConnectedDirection(state));
        BlockState other = level.getBlockState(otherPos);
        if (type == ChestType.SINGLE || !other.is(block) || other.getValue(TYPE) == ChestType.SINGLE
                || other.getValue(TYPE) == type || other.getValue(FACING) != state.getValue(FACING)
                || !(level.getBlockEntity(otherPos) instanceof ChestBlockEntity otherChest))
            return chest;
        if (!ignoreBlocked && level.getBlockState(otherPos.above()).blocksMotion())
            return null;
        return type == ChestType.RIGHT ? new Double(chest, otherChest) : new Double(otherChest, chest);
    }

    private record Double(Container first, Container second) implements Container {
        private Container half(int slot) {
            return slot < first.getContainerSize() ? first : second;
        }

        private int slotIn(int slot) {
            return slot < first.getContainerSize() ? slot : slot - first.getContainerSize();
        }

        @Override
        public int getContainerSize() {
            return first.getContainerSize() + second.getContainerSize();
        }

        @Override
        public boolean isEmpty() {
            return first.isEmpty() && second.isEmpty();
        }

        @Override
        public ItemStack getItem(int slot) {
            return half(slot).getItem(slotIn(slot));
        }

        @Override
        public ItemStack removeItem(int slot, int count) {
            return half(slot).removeItem(slotIn(slot), count);
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            half(slot).setItem(slotIn(slot), stack);
        }

        @Override
        public void setChanged() {
            first.setChanged();
            second.setChanged();
        }
    }
}
