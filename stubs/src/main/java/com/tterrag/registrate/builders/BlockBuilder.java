// Stand-in for Registrate's BlockBuilder: a block's properties and its item, built into a BlockEntry.
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.BlockEntry;

import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class BlockBuilder<T extends Block, P> {
    private final AbstractRegistrate<?> owner;
    private final String name;
    private final Function<BlockBehaviour.Properties, T> factory;
    private UnaryOperator<BlockBehaviour.Properties> properties = p -> p;
    private ItemBuilder<?, BlockBuilder<T, P>> item;
    private BlockEntry<T> entry;

    public BlockBuilder(AbstractRegistrate<?> owner, String name, Function<BlockBehaviour.Properties, T> factory) {
        this.owner = owner;
        this.name = name;
        this.factory = factory;
    }

    public BlockBuilder<T, P> properties(UnaryOperator<BlockBehaviour.Properties> properties) {
        UnaryOperator<BlockBehaviour.Properties> before = this.properties;
        this.properties = p -> properties.apply(before.apply(p));
        return this;
    }

    public ItemBuilder<BlockItem, BlockBuilder<T, P>> item() {
        return item(BlockItem::new);
    }

    /** The block's item, made from the registered block; registered after the block. */
    public <I extends Item> ItemBuilder<I, BlockBuilder<T, P>> item(BiFunction<? super T, Item.Properties, I> itemFactory) {
        ItemBuilder<I, BlockBuilder<T, P>> builder = new ItemBuilder<>(owner, this, name,
                p -> itemFactory.apply(entry.get(), p)) {
            @Override
            public BlockBuilder<T, P> build() {
                // This build only remembers the item, and the item is registered only when
                // register is called on the block; Registrate's item builder registers the item as
                // soon as build is called.
                item = this;
                return BlockBuilder.this;
            }
        };
        return builder;
    }

    public BlockBuilder<T, P> simpleItem() {
        return item().build();
    }

    public BlockEntry<T> register() {
        entry = owner.entry(name, Registries.BLOCK, () -> factory.apply(properties.apply(BlockBehaviour.Properties.of()
                .setId(ResourceKey.create(Registries.BLOCK, owner.id(name))))), BlockEntry::new);
        if (item != null)
            item.register();
        return entry;
    }
}
