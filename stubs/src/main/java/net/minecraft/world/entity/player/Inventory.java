// Stand-in for Minecraft's Inventory: a player's 36 slots (the first nine the hotbar) and, as slots 36 to 40, the
// armour and off hand the player wears as a living entity.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ItemStackWithSlot;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Inventory implements Container {
    private static final EquipmentSlot[] EQUIPMENT = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST,
            EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    /** The hotbar slot in the main hand; nothing in this host switches it. */
    private static final int SELECTED = 0;

    public Inventory(Player player) {
        this.player = player;
    }

    public NonNullList<ItemStack> getNonEquipmentItems() {
        return items;
    }

    public ItemStack getSelectedItem() {
        return items.get(SELECTED);
    }

    public void setSelectedItem(ItemStack stack) {
        items.set(SELECTED, stack);
    }

    @Override
    public int getContainerSize() {
        return items.size() + EQUIPMENT.length;
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++)
            if (!getItem(i).isEmpty())
                return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot < items.size() ? items.get(slot) : player.getItemBySlot(EQUIPMENT[slot - items.size()]);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < items.size())
            items.set(slot, stack);
        else
            player.setItemSlot(EQUIPMENT[slot - items.size()], stack);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = getItem(slot);
        return stack.isEmpty() || count <= 0 ? ItemStack.EMPTY : stack.split(count);
    }

    /**
     * Does nothing here; Minecraft's inventory counts each change.
     */
    @Override
    public void setChanged() {
    }

    public boolean contains(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++)
            if (!getItem(i).isEmpty() && ItemStack.isSameItemSameComponents(getItem(i), stack))
                return true;
        return false;
    }

    /**
     * Puts as much of the stack as fits into the 36 slots, first onto stacks of the same item, the hand's first, then
     * into empty slots; the stack keeps what did not fit. Tells whether any of it went in.
     */
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        for (int n = 0; n < items.size() && !stack.isEmpty(); n++) {
            ItemStack target = items.get((SELECTED + n) % items.size());
            // Unlike Minecraft, which also merges into a matching off-hand stack right after the
            // selected slot, only the 36 inner slots are merged into or filled here.
            int room = Math.min(getMaxStackSize(), target.getMaxStackSize()) - target.getCount();
            if (!target.isEmpty() && room > 0 && ItemStack.isSameItemSameComponents(target, stack)) {
                int part = Math.min(room, stack.getCount());
                target.grow(part);
                stack.shrink(part);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++)
            if (items.get(i).isEmpty())
                items.set(i, stack.split(Math.min(stack.getCount(), getMaxStackSize(stack))));
        return stack.getCount() < before;
    }

    /** Adds the stack, and drops what does not fit at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty())
            player.drop(stack, false);
    }

    public void placeItemBackInInventory(ItemStack stack, net.minecraft.util.Prediction prediction) {
        placeItemBackInInventory(stack);
    }

    /** Saves each slot that holds something, worn ones included. */
    public void save(ValueOutput.TypedOutputList<ItemStackWithSlot> list) {
        for (int i = 0; i < getContainerSize(); i++)
            if (!getItem(i).isEmpty())
                list.add(new ItemStackWithSlot(i, getItem(i)));
    }

    public void load(ValueInput.TypedInputList<ItemStackWithSlot> list) {
        for (ItemStackWithSlot saved : list)
            if (saved.isValidInContainer(getContainerSize()))
                setItem(saved.slot(), saved.stack());
    }
}
