// Stand-in for Minecraft's AbstractContainerMenu: the slots a player works with in an open container, the stack on
// the cursor, and, for a menu opened by the server, the link to its copy on the in-process client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    /** The same menu on the other side of the in-process link (what the container packets carry), and its player. */
    private AbstractContainerMenu remote;
    private Player remotePlayer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    /** Links this server menu with its client copy: slot changes go to the copy, the copy's clicks come here. */
    public void linkClient(AbstractContainerMenu copy, Player clientPlayer, Player serverPlayer) {
        remote = copy;
        remotePlayer = clientPlayer;
        copy.remote = this;
        copy.remotePlayer = serverPlayer;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return true;
    }

    public ItemStack getCarried() {
        return carried;
    }

    /** On the server, sends the slots and the cursor stack that differ from the client copy's. */
    public void broadcastChanges() {
        // Only slots and the cursor stack are sent; Minecraft's menu also syncs its data slots.
        if (remote == null || !remotePlayer.level().isClientSide())
            return;
        for (int i = 0; i < Math.min(slots.size(), remote.slots.size()); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!ItemStack.matches(remote.slots.get(i).getItem(), stack))
                remote.slots.get(i).set(stack.copy());
        }
        if (!ItemStack.matches(remote.carried, carried))
            remote.carried = carried.copy();
    }

    /**
     * A left (button 0) or right click on a slot: takes all or half of its stack onto the cursor, or puts all or one
     * of the cursor's stack in, merging or swapping. QUICK_MOVE moves the slot's stack with quickMoveStack until it
     * stops; PICKUP_ALL on an empty slot gathers matching stacks onto the cursor, full stacks last. A client copy has
     * the server's menu do it.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (remote != null && player.level().isClientSide()) {
            remote.clicked(slotId, button, clickType, remotePlayer);
            remote.broadcastChanges();
            return;
        }
        // A click outside the slot list does nothing here, where Minecraft drops the cursor stack
        // for a click outside the window.
        if (slotId < 0 || slotId >= slots.size())
            return;
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (clickType == ClickType.QUICK_MOVE) {
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && slot.getItem().is(moved.getItem()))
                moved = quickMoveStack(player, slotId);
        } else if (clickType == ClickType.PICKUP_ALL) {
            if (carried.isEmpty() || slot.hasItem())
                return;
            // The button is ignored and slots are always walked from the first; Minecraft walks
            // them backwards for a right click and skips slots the player may not pick up from.
            for (int pass = 0; pass < 2; pass++)
                for (Slot from : slots) {
                    ItemStack stack = from.getItem();
                    int room = carried.getMaxStackSize() - carried.getCount();
                    if (room > 0 && ItemStack.isSameItemSameComponents(stack, carried)
                            && (pass == 1 || stack.getCount() < stack.getMaxStackSize())
                            && canTakeItemForPickAll(carried, from)) {
                        ItemStack taken = from.remove(Math.min(stack.getCount(), room));
                        carried.grow(taken.getCount());
                        from.onTake(player, taken);
                    }
                }
        } else if (carried.isEmpty()) {
            if (!inSlot.isEmpty()) {
                carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
                slot.onTake(player, carried);
            }
        } else if (slot.mayPlace(carried)) {
            int room = slot.getMaxStackSize(carried) - inSlot.getCount();
            if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int moved = Math.min(button == 0 ? carried.getCount() : 1, room);
                if (inSlot.isEmpty())
                    slot.setByPlayer(carried.split(moved));
                else if (moved > 0) {
                    inSlot.grow(moved);
                    carried.shrink(moved);
                    slot.setChanged();
                }
            } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                slot.setByPlayer(carried);
                carried = inSlot;
            }
        } else if (ItemStack.isSameItemSameComponents(inSlot, carried)
                && inSlot.getCount() + carried.getCount() <= carried.getMaxStackSize()) {
            ItemStack taken = slot.remove(inSlot.getCount());
            carried.grow(taken.getCount());
            slot.onTake(player, taken);
        }
        if (carried.isEmpty())
            carried = ItemStack.EMPTY;
    }

    /**
     * Merges the stack into the slots from {@code start} to {@code end} (backwards if {@code reverse}), then puts
     * what is left into the first empty slot that takes it. Tells whether anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.getMaxStackSize() > 1)
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack target = slot.getItem();
                int room = slot.getMaxStackSize(target) - target.getCount();
                if (!target.isEmpty() && room > 0 && ItemStack.isSameItemSameComponents(stack, target)) {
                    int part = Math.min(room, stack.getCount());
                    target.grow(part);
                    stack.shrink(part);
                    slot.setChanged();
                    moved = true;
                }
            }
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                return true;
            }
        }
        return moved;
    }

    /**
     * Closing: on the server the cursor stack goes back to the player, or is dropped for a player who has left; a
     * client copy has the server player close the menu.
     */
    public void removed(Player player) {
        if (player.level().isClientSide()) {
            if (remote != null) {
                Player serverPlayer = remotePlayer;
                remote = null;
                serverPlayer.closeContainer();
            }
        } else if (!carried.isEmpty()) {
            if (player.isAlive())
                player.getInventory().placeItemBackInInventory(carried);
            else
                player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    /** Gives the container's stacks back to the player, on the server; what does not fit is dropped. */
    protected void clearContainer(Player player, Container container) {
        if (player.level().isClientSide())
            return;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItem(i, container.getItem(i).getCount());
            if (!player.isAlive())
                player.drop(stack, false);
            else if (!stack.isEmpty())
                player.getInventory().placeItemBackInInventory(stack);
        }
    }
}
