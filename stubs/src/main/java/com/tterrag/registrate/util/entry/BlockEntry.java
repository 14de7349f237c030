// Stand-in for Registrate's BlockEntry: a handle on a registered block and its item.
package com.tterrag.registrate.util.entry;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredHolder;

public class BlockEntry<T extends Block> extends RegistryEntry<Block, T> implements ItemLike {
    public BlockEntry(DeferredHolder<Block, T> holder) {
        super(holder);
    }

    public BlockState getDefaultState() {
        return get().defaultBlockState();
    }

    public boolean has(BlockState state) {
        return state.is(get());
    }

    public boolean isIn(ItemStack stack) {
        return !stack.isEmpty() && stack.is(get().asItem());
    }

    public ItemStack asStack() {
        return new ItemStack(get());
    }

    @Override
    public Item asItem() {
        return get().asItem();
    }
}
