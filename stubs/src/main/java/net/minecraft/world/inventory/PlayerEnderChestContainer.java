// Stand-in for Minecraft's PlayerEnderChestContainer: a player's 27 ender chest slots, saved as a list of slotted stacks.
package net.minecraft.world.inventory;

import net.minecraft.world.ItemStackWithSlot;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class PlayerEnderChestContainer extends SimpleContainer {
    public PlayerEnderChestContainer() {
        super(27);
    }

    public void fromSlots(ValueInput.TypedInputList<ItemStackWithSlot> list) {
        clearContent();
        for (ItemStackWithSlot saved : list)
            if (saved.isValidInContainer(getContainerSize()))
                setItem(saved.slot(), saved.stack());
    }

    public void storeAsSlots(ValueOutput.TypedOutputList<ItemStackWithSlot> list) {
        for (int i = 0; i < getContainerSize(); i++)
            if (!getItem(i).isEmpty())
                list.add(new ItemStackWithSlot(i, getItem(i)));
    }
}
