// Stand-in for NeoForge's ItemResource: an item with its data components, without a count.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.resource.Resource;

public final class ItemResource implements Resource {
    private final ItemStack stack;

    private ItemResource(ItemStack stack) {
        this.stack = stack;
    }

    public static ItemResource of(ItemStack stack) {
        return new ItemResource(stack.copyWithCount(1));
    }

    @Override
    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public boolean is(Item item) {
        return stack.is(item);
    }

    /** Same item and same components, whatever the count. */
    public boolean matches(ItemStack other) {
        return ItemStack.isSameItemSameComponents(stack, other);
    }

    public ItemStack toStack(int count) {
        return stack.copyWithCount(count);
    }

    public int getMaxStackSize() {
        return stack.getMaxStackSize();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemResource resource && matches(resource.stack);
    }

    @Override
    public int hashCode() {
        // Hashes only the item, where NeoForge's ItemResource also hashes components; equal
        // resources still hash alike.
        return stack.getItem().hashCode();
    }
}
