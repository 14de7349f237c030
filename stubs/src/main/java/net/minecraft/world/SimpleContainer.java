// Stand-in for Minecraft's SimpleContainer: a plain list of slots that tells its listeners of changes.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;
    private final List<ContainerListener> listeners = new ArrayList<>();

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public void addListener(ContainerListener listener) {
        listeners.add(listener);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public boolean isEmpty() {
        return Arrays.stream(items).allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || count <= 0)
            return ItemStack.EMPTY;
        ItemStack taken = stack.copy();
        taken.setCount(Math.min(count, stack.getCount()));
        stack.setCount(stack.getCount() - taken.getCount());
        if (stack.isEmpty())
            items[slot] = ItemStack.EMPTY;
        setChanged();
        return taken;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // No size limit is applied here; Minecraft's setItem trims the stack to
        // getMaxStackSize(stack).
        items[slot] = stack;
        setChanged();
    }

    @Override
    public void setChanged() {
        for (ContainerListener listener : listeners)
            listener.containerChanged(this);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        items[slot] = ItemStack.EMPTY;
        return stack;
    }

    /** The slots, as a live list. */
    public List<ItemStack> getItems() {
        return Arrays.asList(items);
    }

    /** Whether a slot is empty or holds the same item with room for more. */
    public boolean canAddItem(ItemStack stack) {
        for (ItemStack item : items)
            if (item.isEmpty() || ItemStack.isSameItemSameComponents(item, stack) && item.getCount() < item.getMaxStackSize())
                return true;
        return false;
    }

    /**
     * Tops up the stacks of the same item, then fills empty slots, each up to the slot's limit. Gives back
     * what did not fit.
     */
    public ItemStack addItem(ItemStack stack) {
        ItemStack rest = stack.copy();
        for (int pass = 0; pass < 2 && !rest.isEmpty(); pass++)
            for (int i = 0; i < items.length && !rest.isEmpty(); i++) {
                boolean fits = pass == 0 ? !items[i].isEmpty() && ItemStack.isSameItemSameComponents(items[i], rest)
                        : items[i].isEmpty();
                if (!fits)
                    continue;
                int moved = Math.min(rest.getCount(), getMaxStackSize(rest) - items[i].getCount());
                if (moved <= 0)
                    continue;
                items[i] = rest.copyWithCount(items[i].getCount() + moved);
                rest.shrink(moved);
            }
        if (rest.getCount() != stack.getCount())
            setChanged();
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }
}
