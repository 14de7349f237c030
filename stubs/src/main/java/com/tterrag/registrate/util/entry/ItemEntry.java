// Stand-in for Registrate's ItemEntry: a handle on a registered item.
package com.tterrag.registrate.util.entry;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.registries.DeferredHolder;

public class ItemEntry<T extends Item> extends RegistryEntry<Item, T> implements ItemLike {
    public ItemEntry(DeferredHolder<Item, T> holder) {
        super(holder);
    }

    public ItemStack asStack() {
        return new ItemStack(get());
    }

    public ItemStack asStack(int count) {
        return new ItemStack(get(), count);
    }

    public boolean isIn(ItemStack stack) {
        return stack.is(get());
    }

    @Override
    public Item asItem() {
        return get();
    }
}
