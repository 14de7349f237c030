// Stand-in for NeoForge's ItemStacksResourceHandler: a handler over its own fixed list of item stacks.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.SimpleContainer;

/**
 * Built on a SimpleContainer wrapper here; NeoForge's ItemStacksResourceHandler keeps its own
 * stack list.
 */
public class ItemStacksResourceHandler extends VanillaContainerWrapper {
    public ItemStacksResourceHandler(int size) {
        super(new SimpleContainer(size));
    }

    /** A handler over copies of the given stacks, one slot each. */
    public ItemStacksResourceHandler(net.minecraft.core.NonNullList<net.minecraft.world.item.ItemStack> stacks) {
        super(filled(stacks));
    }

    private static SimpleContainer filled(java.util.List<net.minecraft.world.item.ItemStack> stacks) {
        SimpleContainer container = new SimpleContainer(stacks.size());
        for (int i = 0; i < stacks.size(); i++)
            container.setItem(i, stacks.get(i).copy());
        return container;
    }
}
