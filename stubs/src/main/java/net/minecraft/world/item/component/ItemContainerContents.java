// Stand-in for Minecraft's ItemContainerContents: the slots of a container carried on an item, as copies.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    /**
     * Encoded as a plain list with empty slots as empty maps; Minecraft writes only the filled
     * slots, each as a slot index with its item.
     */
    public static final Codec<ItemContainerContents> CODEC = ItemStack.OPTIONAL_CODEC.listOf()
            .xmap(ItemContainerContents::fromItems, contents -> contents.items);

    /** The slots up to the last filled one. */
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        int size = items.size();
        while (size > 0 && items.get(size - 1).isEmpty())
            size--;
        List<ItemStack> copies = new ArrayList<>();
        for (ItemStack stack : items.subList(0, size))
            copies.add(stack.copy());
        return size == 0 ? EMPTY : new ItemContainerContents(List.copyOf(copies));
    }

    /** Copies the slots into the list's first slots; the rest are emptied. */
    public void copyInto(NonNullList<ItemStack> list) {
        for (int i = 0; i < list.size(); i++)
            list.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
    }

    public Stream<ItemStack> nonEmptyItemCopyStream() {
        return items.stream().filter(stack -> !stack.isEmpty()).map(ItemStack::copy);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size())
            return false;
        for (int i = 0; i < items.size(); i++)
            if (!ItemStack.matches(items.get(i), other.items.get(i)))
                return false;
        return true;
    }

    @Override
    public int hashCode() {
        return items.size();
    }
}
