// Stand-in for Minecraft's ResultContainer: the one slot that shows what a grid crafts.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack result = ItemStack.EMPTY;

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return result.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return result;
    }

    /** The result is taken whole. */
    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack taken = result;
        result = ItemStack.EMPTY;
        return taken;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        result = stack;
    }

    @Override
    public void setChanged() {
    }
}
