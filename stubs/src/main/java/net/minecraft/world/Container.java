// Stand-in for Minecraft's Container: a fixed number of item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    ItemStack removeItem(int slot, int count);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    default void clearContent() {
        for (int i = 0; i < getContainerSize(); i++)
            setItem(i, ItemStack.EMPTY);
    }

    default ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }
}
