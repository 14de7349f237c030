// Stand-in for NeoForge's ItemStacksResourceHandler: a handler over its own fixed list of item stacks.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.SimpleContainer;

public class ItemStacksResourceHandler extends VanillaContainerWrapper {
    public ItemStacksResourceHandler(int size) {
        super(new SimpleContainer(size));
    }
}
