/*
 * Keeps the forge's twelve stacks in a plain array inside the inner Inventory, addressed through
 * inputSlot and outputSlot. Every write through Inventory.setStack marks the block entity changed,
 * so the level saves it. saveAdditional stores the whole array as one list, and loadAdditional
 * copies that list back slot by slot.
 */
package mod.workling.content.processing.advancedForge;

import java.util.Arrays;
import java.util.List;

import mod.workling.AllBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The advanced forge's inventory, kept by its master: three chambers of three input slots, then
 * three output slots. A slot may hold more than a normal stack.
 */
public class AdvancedForgeBlockEntity extends BlockEntity {

    public final Inventory inventory = new Inventory();

    public AdvancedForgeBlockEntity(BlockPos pos, BlockState state) {
        super(AllBlockEntityTypes.ADVANCED_FORGE.get(), pos, state);
    }

    /** Input slot {@code i} (0 to 2) of {@code chamber} (0 to 2). */
    public static int inputSlot(int chamber, int i) {
        // Chamber 2, input 1 gives slot 7; inputs fill slots 0 to 8. Neither argument is
        // range-checked.
        return chamber * 3 + i;
    }

    /** Output slot {@code i} (0 to 2). */
    public static int outputSlot(int i) {
        // Output 0 is slot 9, and output 2 is slot 11, the last in the array.
        return 9 + i;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        // OPTIONAL_CODEC accepts empty stacks, so every slot is written and list positions match
        // slot numbers.
        output.store("Inventory", ItemStack.OPTIONAL_CODEC.listOf(), List.of(inventory.stacks));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        input.read("Inventory", ItemStack.OPTIONAL_CODEC.listOf()).ifPresent(list -> {
            for (int i = 0; i < inventory.stacks.length; i++)
                inventory.stacks[i] = i < list.size() ? list.get(i) : ItemStack.EMPTY;
        });
    }

    /** The twelve slots, with no stack limit. */
    public class Inventory {
        /**
         * No entry is ever null: the constructor fills every slot with EMPTY.
         */
        private final ItemStack[] stacks = new ItemStack[12];

        private Inventory() {
            Arrays.fill(stacks, ItemStack.EMPTY);
        }

        public ItemStack getStack(int slot) {
            // Returns the stored stack itself; changing it in place does not call setChanged.
            return stacks[slot];
        }

        public void setStack(int slot, ItemStack stack) {
            stacks[slot] = stack;
            // This is the enclosing block entity's setChanged, reached from the inner class.
            setChanged();
        }
    }
}
