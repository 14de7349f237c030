/*
 * Static helper that turns a NeoForge item resource handler into vanilla container contents.
 */
package mod.workling.foundation.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;

public final class ItemHelper {

    private ItemHelper() {}

    /** The handler's slots, in order, as an item's container contents. */
    public static ItemContainerContents containerContentsFromHandler(ItemStacksResourceHandler handler) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < handler.size(); i++)
            stacks.add(handler.getResource(i).toStack((int) handler.getAmountAsLong(i)));
        return ItemContainerContents.fromItems(stacks);
    }
}
