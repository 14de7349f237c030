/*
 * Builds the speeder chest menu: nine storage slots first, then 27 main-inventory slots, then 9
 * hotbar slots. The server builds it from the speeder's own storage. The client builds it from the
 * entity id in the buffer, with an empty SimpleContainer that the menu sync fills. quickMoveStack
 * relies on the storage taking indices 0 to STORAGE_SIZE - 1. stillValid ends the menu once the
 * speeder is no longer usable or loses its chest.
 */
package mod.workling.content.equipment.jumpspeeder;

import mod.workling.AllMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/// The motorcycle chest: its nine storage slots (menu slots 0 to 8) and the player inventory, laid
/// out as on the gear panel.
public class JumpspeederChestMenu extends AbstractContainerMenu {

    /**
     * Null only on the client, when the buffer is missing or its id names no speeder.
     */
    @Nullable
    public final Jumpspeeder speeder;

    public JumpspeederChestMenu(int id, Inventory inv, Jumpspeeder speeder) {
        // Server path: the real storage is put in the slots.
        this(AllMenuTypes.JUMPSPEEDER_CHEST.get(), id, inv, speeder, speeder.storage);
    }

    public JumpspeederChestMenu(MenuType<?> type, int id, Inventory inv, @Nullable RegistryFriendlyByteBuf buf) {
        // On the client the speeder comes from the entity id in the buffer, or null.
        this(type, id, inv, buf == null ? null : inv.player.level().getEntity(buf.readVarInt()) instanceof Jumpspeeder s ? s : null,
            new SimpleContainer(Jumpspeeder.STORAGE_SIZE));
    }

    /**
     * Both public constructors end here, so the slot layout is the same on both sides.
     */
    private JumpspeederChestMenu(MenuType<?> type, int id, Inventory inv, @Nullable Jumpspeeder speeder, Container storage) {
        super(type, id);
        this.speeder = speeder;
        // Storage index col + row * 3 fills a 3 by 3 grid on an 18 pixel pitch. The nine slots
        // must match Jumpspeeder.STORAGE_SIZE for quickMoveStack's ranges to hold.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++)
                addSlot(new Slot(storage, col + row * 3, JumpspeederMenu.STORAGE_X + col * 18, JumpspeederMenu.STORAGE_Y + row * 18));
        // Inventory indices 9 to 35 are the main rows; the hotbar, indices 0 to 8, sits at +58:
        // three 18-pixel rows plus a 4-pixel gap.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inv, col + row * 9 + 9, JumpspeederMenu.INV_X + col * 18, JumpspeederMenu.INV_Y + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(inv, col, JumpspeederMenu.INV_X + col * 18, JumpspeederMenu.INV_Y + 58));
    }

    /// Storage goes to the inventory and the inventory to the storage.
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        var slot = slots.get(index);
        if (!slot.hasItem())
            return ItemStack.EMPTY;
        var stack = slot.getItem();
        var copy = stack.copy();
        // From storage, items go to the player slots, filled from the last one backward so the
        // hotbar comes first. From the player slots, items go to storage, filled from the front.
        boolean moved = index < Jumpspeeder.STORAGE_SIZE
            ? moveItemStackTo(stack, Jumpspeeder.STORAGE_SIZE, slots.size(), true)
            : moveItemStackTo(stack, 0, Jumpspeeder.STORAGE_SIZE, false);
        // Returning EMPTY tells the caller that nothing more can move, which ends its repeat.
        if (!moved)
            return ItemStack.EMPTY;
        // A fully moved stack leaves its slot empty; a partly moved one is marked changed.
        if (stack.isEmpty())
            slot.setByPlayer(ItemStack.EMPTY);
        else
            slot.setChanged();
        return copy;
    }

    /// Open while the speeder is usable and still has its chest.
    @Override
    public boolean stillValid(Player player) {
        // A client menu without a speeder stays open and leaves closing to the server. On the
        // server the speeder is never null here.
        return speeder == null ? player.level().isClientSide() : speeder.stillValid(player) && speeder.hasChest();
    }
}
