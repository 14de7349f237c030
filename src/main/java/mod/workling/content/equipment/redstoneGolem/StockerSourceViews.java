package mod.workling.content.equipment.redstoneGolem;

import mod.workling.AllBlocks;
import mod.workling.content.logistics.enderChest.EnderChestAccess;
import mod.workling.content.processing.advancedForge.AdvancedForgeBlockEntity;
import mod.workling.content.processing.advancedForge.AdvancedForgePartBlock;
import mod.workling.content.processing.advancedForge.AdvancedForgeStructure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Container views the stocker reads: furnaces expose only their result slot, and an
 *  advanced forge exposes only its output slots. */
public final class StockerSourceViews {
    /** The furnace result slot. */
    public static final int FURNACE_RESULT = 2;

    private StockerSourceViews() {}

    /** The container at a position: barrels and shulker boxes as they are, furnaces as a view of
     *  the result slot only, ender chests through their stocker view, and advanced forges as their outputs. */
    public static @Nullable Container containerAt(Level level, BlockPos pos, BlockState state) {
        // Both the block and its block entity must match before the barrel or box is used as is.
        if (state.getBlock() instanceof BarrelBlock && level.getBlockEntity(pos) instanceof BarrelBlockEntity barrel) return barrel;
        if (state.getBlock() instanceof ShulkerBoxBlock && level.getBlockEntity(pos) instanceof ShulkerBoxBlockEntity box) return box;
        // Only the result slot is exposed, so inputs and fuel are never taken.
        if (level.getBlockEntity(pos) instanceof AbstractFurnaceBlockEntity furnace) return new Slots(furnace, FURNACE_RESULT);
        if (state.is(Blocks.ENDER_CHEST)) return EnderChestAccess.stockerView(level, pos);

        // Checked last; any other block gives null.
        AdvancedForgeBlockEntity forge = forgeAt(level, pos, state);
        return forge == null ? null : new ForgeOutputs(forge);
    }

    /** The forge a block belongs to, from the forge itself or one of its parts; parts without a master have none. */
    public static @Nullable AdvancedForgeBlockEntity forgeAt(Level level, BlockPos pos, BlockState state) {
        // The forge block with no forge block entity gives null.
        if (AllBlocks.ADVANCED_FORGE.has(state)) return level.getBlockEntity(pos) instanceof AdvancedForgeBlockEntity forge ? forge : null;
        if (!AllBlocks.ADVANCED_FORGE_PART.has(state) || !AdvancedForgePartBlock.hasMaster(level, pos, state)) return null;
        return level.getBlockEntity(AdvancedForgePartBlock.getMaster(state, pos)) instanceof AdvancedForgeBlockEntity forge ? forge : null;
    }

    /** The position to walk to for a source: for forge blocks a cell of the structure derived from
     *  the block's own cell, otherwise the position itself. */
    public static BlockPos walkTarget(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        int cell;
        Direction facing;
        if (AllBlocks.ADVANCED_FORGE.has(state)) {
            // The forge block itself is treated as cell 4.
            cell = 4;
            facing = state.getValue(AdvancedForgePartBlock.FACING);
        } else if (AllBlocks.ADVANCED_FORGE_PART.has(state)) {
            cell = state.getValue(AdvancedForgePartBlock.CELL);
            facing = state.getValue(AdvancedForgePartBlock.FACING);
        } else return pos;
        // The origin comes from the block's own cell, but the walk target is cell (cell & 0b11),
        // the low two bits: cell 4 gives 0, cell 6 gives 2.
        return AdvancedForgeStructure.cellPos(AdvancedForgeStructure.originFromCell(pos, facing, cell), facing, cell & 0b11);
    }

    /** A narrower window onto a container: slot {@code i} of the view is slot {@code slots[i]}
     *  of the base container. */
    public static final class Slots implements Container {
        private final Container base;
        private final int[] slots;

        public Slots(Container base, int... slots) {
            this.base = base;
            this.slots = slots;
        }

        public Container base() {
            return base;
        }

        @Override
        public int getContainerSize() {
            return slots.length;
        }

        @Override
        public boolean isEmpty() {
            for (int slot : slots) if (!base.getItem(slot).isEmpty()) return false;
            return true;
        }

        @Override
        public ItemStack getItem(int slot) {
            // A view slot outside 0 to slots.length - 1 throws rather than reaching the base.
            return base.getItem(slots[slot]);
        }

        @Override
        public ItemStack removeItem(int slot, int count) {
            return base.removeItem(slots[slot], count);
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            return base.removeItemNoUpdate(slots[slot]);
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            base.setItem(slots[slot], stack);
        }

        @Override
        public void setChanged() {
            base.setChanged();
        }

        @Override
        public boolean stillValid(Player player) {
            return base.stillValid(player);
        }

        @Override
        public void clearContent() {
            // Clears only the mapped base slots; other base slots keep their items.
            for (int slot : slots) base.setItem(slot, ItemStack.EMPTY);
        }
    }

    /** The advanced forge's output slots as a container. Reads and removals are capped at one
     *  normal stack, since a forge slot may hold more. */
    public static final class ForgeOutputs implements Container {
        private final AdvancedForgeBlockEntity forge;

        public ForgeOutputs(AdvancedForgeBlockEntity forge) {
            this.forge = forge;
        }

        public AdvancedForgeBlockEntity forge() {
            return forge;
        }

        private ItemStack raw(int slot) {
            return forge.inventory.getStack(AdvancedForgeBlockEntity.outputSlot(slot));
        }

        @Override
        public int getContainerSize() {
            // Output slots 0 to 2 map to the forge's slots through outputSlot.
            return 3;
        }

        @Override
        public boolean isEmpty() {
            for (int i = 0; i < getContainerSize(); i++) if (!raw(i).isEmpty()) return false;
            return true;
        }

        @Override
        public ItemStack getItem(int slot) {
            ItemStack stack = raw(slot);
            // Returns a capped copy, so changing the returned stack never changes the forge: 100
            // held reads as 64 when the max is 64.
            return stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(Math.min(stack.getCount(), stack.getMaxStackSize()));
        }

        @Override
        public ItemStack removeItem(int slot, int count) {
            ItemStack stack = raw(slot);
            // The amount taken is the smallest of the request, the stack and one normal stack: 100
            // held with 80 asked takes 64 and leaves 36.
            int taken = Math.min(Math.min(count, stack.getCount()), stack.getMaxStackSize());
            // An empty slot or a count of zero or less returns EMPTY without touching the slot.
            if (stack.isEmpty() || taken <= 0) return ItemStack.EMPTY;

            ItemStack out = stack.copyWithCount(taken);
            int left = stack.getCount() - taken;
            // The remainder is written back as a new stack, or as EMPTY when nothing is left.
            forge.inventory.setStack(AdvancedForgeBlockEntity.outputSlot(slot), left <= 0 ? ItemStack.EMPTY : stack.copyWithCount(left));
            return out;
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            // Takes at most one normal stack, so the slot may still hold items afterwards.
            return removeItem(slot, Integer.MAX_VALUE);
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            // Writes the stack as given, with no cap.
            forge.inventory.setStack(AdvancedForgeBlockEntity.outputSlot(slot), stack);
        }

        @Override
        public void setChanged() {
            forge.setChanged();
        }

        @Override
        public boolean stillValid(Player player) {
            // Valid for any player while the forge is not removed; distance is not checked.
            return !forge.isRemoved();
        }

        @Override
        public void clearContent() {
            for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY);
        }
    }
}
