// Stand-in for Minecraft's ContainerHelper: saves and loads a list of stacks as an "Items" list of slotted stacks.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private ContainerHelper() {}

    /** Writes the non-empty stacks; with none, no list is written. */
    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        ValueOutput.TypedOutputList<ItemStackWithSlot> list = output.list("Items", ItemStackWithSlot.CODEC);
        for (int i = 0; i < items.size(); i++)
            if (!items.get(i).isEmpty())
                list.add(new ItemStackWithSlot(i, items.get(i)));
        // Minecraft's two-argument saveAllItems keeps an empty "Items" list; this stub always
        // discards it.
        if (list.isEmpty())
            output.discard("Items");
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (ItemStackWithSlot saved : input.listOrEmpty("Items", ItemStackWithSlot.CODEC))
            if (saved.isValidInContainer(items.size()))
                items.set(saved.slot(), saved.stack());
    }
}
