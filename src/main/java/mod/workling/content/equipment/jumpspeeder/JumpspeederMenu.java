package mod.workling.content.equipment.jumpspeeder;

import mod.workling.AllItems;
import mod.workling.AllMenuTypes;
import mod.workling.content.equipment.jetpack.FuelTankItem;
import mod.workling.content.equipment.jetpack.JetpackEngineItem;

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

/// The speeder GUI: fairing, engine, water, radiator, tank and chest gear slots, a 3x3 storage
/// grid usable while a chest is mounted, the player inventory, and a lock button (id 0).
public class JumpspeederMenu extends AbstractContainerMenu {

    /// Screen size and slot positions.
    public static final int WIDTH = 286;
    public static final int HEIGHT = 204;
    public static final int INV_X = 106;
    public static final int INV_Y = 119;
    public static final int PART_X = 106;
    public static final int PART_Y = 46;
    public static final int ENGINE_X = 106;
    public static final int WATER_X = 124;
    public static final int RADIATOR_X = 142;
    public static final int TANK_X = 164;
    public static final int ROW2_Y = 84;
    public static final int STORAGE_X = 33;
    public static final int STORAGE_Y = 119;
    public static final int CHEST_X = 51;
    public static final int CHEST_Y = 177;
    public static final int FUEL_X = 242;

    @Nullable
    public final Jumpspeeder speeder;
    private final Container gear;
    /// Slot index bounds for quick-move routing.
    public static final int STORAGE_FIRST = Jumpspeeder.GEAR_SIZE;
    public static final int INV_FIRST = STORAGE_FIRST + Jumpspeeder.STORAGE_SIZE;

    public JumpspeederMenu(int id, Inventory inv, Jumpspeeder speeder) {
        this(AllMenuTypes.JUMPSPEEDER.get(), id, inv, speeder, speeder.gear, speeder.storage);
    }

    public JumpspeederMenu(MenuType<?> type, int id, Inventory inv, @Nullable RegistryFriendlyByteBuf buf) {
        // On the client the speeder comes from the entity id in the buffer, or null. The
        // containers have fresh server sizes so slot indices line up.
        this(type, id, inv, buf == null ? null : inv.player.level().getEntity(buf.readVarInt()) instanceof Jumpspeeder s ? s : null,
            new SimpleContainer(Jumpspeeder.GEAR_SIZE), new SimpleContainer(Jumpspeeder.STORAGE_SIZE));
    }

    private JumpspeederMenu(MenuType<?> type, int id, Inventory inv, @Nullable Jumpspeeder speeder, Container gear, Container storage) {
        super(type, id);
        this.speeder = speeder;
        this.gear = gear;
        for (var part : FairingPart.values())
            addSlot(new GearSlot(gear, part.ordinal(), PART_X + part.ordinal() * 18, PART_Y));
        addSlot(new GearSlot(gear, Jumpspeeder.ENGINE_SLOT, ENGINE_X, ROW2_Y));
        for (int i = 0; i < 3; i++)
            addSlot(new GearSlot(gear, Jumpspeeder.tankSlot(i), TANK_X + i * 18, ROW2_Y));
        addSlot(new GearSlot(gear, Jumpspeeder.CHEST_SLOT, CHEST_X, CHEST_Y));
        // fourth tank slot, left of the fuel gauge
        addSlot(new GearSlot(gear, Jumpspeeder.TANK_4_SLOT, FUEL_X - 24, ROW2_Y));
        addSlot(new GearSlot(gear, Jumpspeeder.WATER_SLOT, WATER_X, ROW2_Y));
        addSlot(new GearSlot(gear, Jumpspeeder.RADIATOR_SLOT, RADIATOR_X, ROW2_Y));
        // storage slots: active and placeable only while a chest is mounted
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++)
                addSlot(new Slot(storage, col + row * 3, STORAGE_X + col * 18, STORAGE_Y + row * 18) {
                    @Override public boolean isActive() { return chestOn(); }
                    @Override public boolean mayPlace(ItemStack stack) { return chestOn(); }
                });
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inv, col + row * 9 + 9, INV_X + col * 18, INV_Y + row * 18));
        // hotbar
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(inv, col, INV_X + col * 18, INV_Y + 58));
    }

    /// Whether the speeder has a chest mounted, enabling the storage slots.
    public boolean chestOn() {
        return speeder != null && speeder.hasChest();
    }

    /// Install gate: fairings match their part slot, the engine and tanks match by type, water and
    /// radiator slots take nothing, and the chest fits only while no pillion rides.
    public static boolean accepts(@Nullable Jumpspeeder speeder, int index, ItemStack stack) {
        // Indices below PARTS are fairing slots, which take only the fairing for that exact part.
        if (index < Jumpspeeder.PARTS)
            return stack.getItem() instanceof FairingItem fairing && fairing.part().ordinal() == index;
        if (index == Jumpspeeder.ENGINE_SLOT)
            return stack.getItem() instanceof JetpackEngineItem;
        if (Jumpspeeder.isTankSlot(index))
            return stack.getItem() instanceof FuelTankItem;
        if (index == Jumpspeeder.RADIATOR_SLOT || index == Jumpspeeder.WATER_SLOT)
            return false;
        // Only the chest slot reaches here. With no speeder, as on the client without one, the
        // pillion check is skipped.
        return AllItems.MOTORCYCLE_CHEST.isIn(stack) && (speeder == null || speeder.pillion() == null);
    }

    /// Gear slots take only items accepted for their index, one per slot.
    private class GearSlot extends Slot {
        GearSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return accepts(speeder, getContainerSlot(), stack);
        }

        @Override
        public int getMaxStackSize() {
            // Every gear slot holds at most one item.
            return 1;
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        var slot = slots.get(index);
        if (!slot.hasItem())
            return ItemStack.EMPTY;
        var stack = slot.getItem();
        var copy = stack.copy();
        if (index < INV_FIRST) {
            // gear and storage drop into the player's inventory
            if (!moveItemStackTo(stack, INV_FIRST, slots.size(), true))
                return ItemStack.EMPTY;
        } else {
            // player items: fill empty gear slots first, then storage
            boolean moved = false;
            // Each empty gear slot is tried alone and the loop stops at the first that takes the
            // stack. Since gear slots hold one item, at most one item goes into gear.
            for (int i = 0; i < Jumpspeeder.GEAR_SIZE && !moved; i++)
                if (!slots.get(i).hasItem() && slots.get(i).mayPlace(stack))
                    moved = moveItemStackTo(stack, i, i + 1, false);
            if (!moved && chestOn()) // storage takes the rest while a chest is mounted
                moved = moveItemStackTo(stack, STORAGE_FIRST, INV_FIRST, false);
            // Returning EMPTY when nothing moved ends the quick-move loop.
            if (!moved)
                return ItemStack.EMPTY;
        }
        // An emptied slot is cleared through setByPlayer. Otherwise the slot is only marked
        // changed.
        if (stack.isEmpty())
            slot.setByPlayer(ItemStack.EMPTY);
        else
            slot.setChanged();
        return copy;
    }

    /// Button 0: toggles the lock; the toggle itself runs on the server only.
    public static final int BUTTON_LOCK = 0;

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id == BUTTON_LOCK && speeder != null) {
            // Returning true on the client too lets the click go through, while the toggle itself
            // happens only on the server.
            if (!player.level().isClientSide())
                speeder.toggleLock(player);
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // A client menu without a speeder stays open. The server defers to the speeder's own
        // check.
        return speeder == null ? player.level().isClientSide() : speeder.stillValid(player);
    }
}
