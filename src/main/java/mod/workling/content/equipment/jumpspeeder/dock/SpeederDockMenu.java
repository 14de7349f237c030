/*
 * Serves as the dock's menu on both sides. Its slots come in order: 15 grid slots, a result slot,
 * a slot players can't place into, then 27 main and 9 hotbar player slots. The grid belongs to the
 * menu, and any change to it sets dirty. broadcastChanges on the server then recomputes the result
 * through the dock. Taking the result consumes ingredients through the dock, and shift-clicking
 * the result moves it only if the whole stack fits. When the menu closes, the grid items go back
 * to the player.
 */
package mod.workling.content.equipment.jumpspeeder.dock;

import java.util.ArrayList;
import java.util.List;

import mod.workling.AllMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class SpeederDockMenu extends AbstractContainerMenu {
    /**
     * These are pixel positions. Player main rows start at CUT+31 and the hotbar at CUT+89.
     */
    public static final int CUT = 88, WIDTH = 198, INV_X = 18;
    public static final int GRID_X = 18, GRID_Y = 46;
    public static final int RESULT_X = 150, RESULT_Y = 55;
    public static final int FLUID_X = 150, FLUID_Y = 83;
    /**
     * Slot indexes: 0 to 14 are the grid, 15 is the result, 16 the extra slot, and 17 onward the
     * player's slots.
     */
    public static final int RESULT_SLOT = SpeederDockBlockEntity.GRID;
    public static final int FLUID_SLOT = RESULT_SLOT + 1;
    public static final int PLAYER_FIRST = FLUID_SLOT + 1;

    /**
     * This is null when the buffer is missing or its position holds no dock.
     */
    @Nullable
    public final SpeederDockBlockEntity dock;
    public final SimpleContainer grid = new SimpleContainer(SpeederDockBlockEntity.GRID) {
        @Override public void setChanged() { super.setChanged(); dirty = true; }
    };
    private final ResultContainer result = new ResultContainer();
    private final Player player;
    /**
     * It starts true so the first server broadcast fills the result slot.
     */
    private boolean dirty = true;

    public SpeederDockMenu(int id, Inventory inv, SpeederDockBlockEntity dock) {
        this(AllMenuTypes.SPEEDER_DOCK.get(), id, inv, dock);
    }

    public SpeederDockMenu(MenuType<?> type, int id, Inventory inv, @Nullable RegistryFriendlyByteBuf buf) {
        this(type, id, inv, dockAt(inv, buf));
    }

    @Nullable
    private static SpeederDockBlockEntity dockAt(Inventory inv, @Nullable RegistryFriendlyByteBuf buf) {
        if (buf == null) {
	        return null;
        }
        BlockPos pos = buf.readBlockPos();
        return inv.player.level().getBlockEntity(pos) instanceof SpeederDockBlockEntity be ? be : null;
    }

    private SpeederDockMenu(MenuType<?> type, int id, Inventory inv, @Nullable SpeederDockBlockEntity dock) {
        super(type, id);
        this.dock = dock;
        this.player = inv.player;
        Container fluid = new SimpleContainer(1);

        for (int y = 0; y < SpeederDockBlockEntity.GRID_H; y++) {
            for (int x = 0; x < SpeederDockBlockEntity.GRID_W; x++) {
                // The index y*5+x matches the row-major order that SpeederDockBlockEntity.input
                // reads.
                addSlot(new Slot(grid, y * SpeederDockBlockEntity.GRID_W + x, GRID_X + x * 18, GRID_Y + y * 18));
            }
        }
        addSlot(new ResultSlot(result, RESULT_X, RESULT_Y));
        addSlot(new Slot(fluid, 0, FLUID_X, FLUID_Y) {
            // The slot refuses every stack, so players can't put items into it.
            @Override public boolean mayPlace(ItemStack stack) {
	            return false;
            }
            @Override public boolean isActive() {
	            return true;
            }
        });

        for (int y = 0; y < 3; y++) {
	        for (int x = 0; x < 9; x++) {
		        // Player inventory indexes 9 to 35 are the three main rows, and 0 to 8 are the
		        // hotbar drawn below them.
		        addSlot(new Slot(inv, x + y * 9 + 9, INV_X + x * 18, CUT + 31 + y * 18));
	        }
        }
        for (int x = 0; x < 9; x++) {
	        addSlot(new Slot(inv, x, INV_X + x * 18, CUT + 89));
        }
    }

    @Override public void broadcastChanges() {
        // Only the server recomputes, and only after a grid change; dirty is cleared first.
        if (dirty && dock != null && !player.level().isClientSide()) {
            dirty = false;
            result.setItem(0, dock.result(grid));
        }
        super.broadcastChanges();
    }

    @Override public void removed(Player player) {
        super.removed(player);
        if (!player.level().isClientSide()) {
	        // The grid items are handed back to the player, so nothing is left in a grid that
	        // disappears with the menu.
	        clearContainer(player, grid);
        }
    }

    private class ResultSlot extends Slot {
        ResultSlot(Container container, int x, int y) {
	        super(container, 0, x, y);
        }

        @Override public boolean mayPlace(ItemStack stack) {
	        return false;
        }

        @Override public void onTake(Player player, ItemStack stack) {
            // After consuming, dirty is set so the next broadcast recomputes the result for the
            // ingredients that remain.
            stack.onCraftedBy(player, stack.getCount());
            if (dock != null) {
                dock.consume(grid, player);
                dirty = true;
            }
            super.onTake(player, stack);
        }
    }

    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
	        return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();

        if (index == RESULT_SLOT) {
            // The move works on a separate copy, so the live result stack is untouched unless the
            // move succeeds.
            ItemStack out = stack.copy();
            // A crafted stack moves only if all of it fits. Otherwise the player's slots are put
            // back as they were, nothing is taken and no ingredients are consumed.
            List<ItemStack> before = new ArrayList<>();
            for (int i = PLAYER_FIRST; i < slots.size(); i++) {
	            before.add(slots.get(i).getItem().copy());
            }
            // moveItemStackTo reports success on a partial move, so leftover items in out also
            // count as failure. For example, a stack of 4 with room for 3 restores the snapshot.
            if (!moveItemStackTo(out, PLAYER_FIRST, slots.size(), true) || !out.isEmpty()) {
	            for (int i = PLAYER_FIRST; i < slots.size(); i++) {
		            slots.get(i).set(before.get(i - PLAYER_FIRST));
	            }
	            return ItemStack.EMPTY;
            }
            // The result is recomputed at once and dirty cleared, so a further shift-click sees
            // the result for the remaining ingredients rather than a stale one.
            slot.onTake(player, stack);
            result.setItem(0, dock == null ? ItemStack.EMPTY : dock.result(grid));
            dirty = false;
            return copy;
        }
        // Grid stacks go to the player's slots, searched from the last slot backwards, and player
        // stacks go into the grid. The extra slot at index 16 moves nothing.
        if (index < RESULT_SLOT) {
            if (!moveItemStackTo(stack, PLAYER_FIRST, slots.size(), true)) {
	            return ItemStack.EMPTY;
            }
        } else if (index >= PLAYER_FIRST) {
            if (!moveItemStackTo(stack, 0, RESULT_SLOT, false)) {
	            return ItemStack.EMPTY;
            }
        } else {
	        return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
	        slot.setByPlayer(ItemStack.EMPTY);
        } else {
	        slot.setChanged();
        }
        return copy;
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
	    // The result slot is left out of double-click collecting, so crafted output is taken only
	    // through the result slot's own paths.
	    return slot.container != result && super.canTakeItemForPickAll(stack, slot);
    }

    @Override public boolean stillValid(Player player) {
	    // Without a dock, only a client-side menu stays valid, so a server-side menu with no dock
	    // closes.
	    return dock == null ? player.level().isClientSide() : dock.stillValid(player);
    }
}
