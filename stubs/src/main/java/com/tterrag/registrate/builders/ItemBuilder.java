// Stand-in for Registrate's ItemBuilder: an item's properties, built into an ItemEntry.
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.ItemEntry;

import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public class ItemBuilder<T extends Item, P> {
    private final AbstractRegistrate<?> owner;
    private final P parent;
    private final String name;
    private final Function<Item.Properties, T> factory;
    private UnaryOperator<Item.Properties> properties = p -> p;

    public ItemBuilder(AbstractRegistrate<?> owner, P parent, String name, Function<Item.Properties, T> factory) {
        this.owner = owner;
        this.parent = parent;
        this.name = name;
        this.factory = factory;
    }

    public ItemBuilder<T, P> properties(UnaryOperator<Item.Properties> properties) {
        UnaryOperator<Item.Properties> before = this.properties;
        this.properties = p -> properties.apply(before.apply(p));
        return this;
    }

    /**
     * Registers the item only; Registrate's builders also give an item a default model and lang
     * entry in data generation, which this stub leaves out.
     */
    public ItemEntry<T> register() {
        return owner.entry(name, Registries.ITEM, () -> factory.apply(properties.apply(new Item.Properties()
                .setId(ResourceKey.create(Registries.ITEM, owner.id(name))))), ItemEntry::new);
    }

    /** For an item made by a block builder: registers it and goes back to the block. */
    public P build() {
        register();
        return parent;
    }
}
