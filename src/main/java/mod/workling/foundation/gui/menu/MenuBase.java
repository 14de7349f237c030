/*
 * Base menu that uses one setup path on both sides. Each constructor stores the player inventory
 * and then runs init, which sets contentHolder, lets the subclass read its inventory, and then
 * adds slots. When the menu closes, removed passes that same holder to saveData, on whichever side
 * closes it.
 */
package mod.workling.foundation.gui.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;

/**
 * A menu over some content holder {@code T}: the server builds it from the holder itself, the client
 * from the extra data the server sent when opening it. The holder may be null on the client.
 */
public abstract class MenuBase<T> extends AbstractContainerMenu {

    private final Inventory playerInventory;
    public T contentHolder;

    protected MenuBase(MenuType<?> type, int id, Inventory inv, RegistryFriendlyByteBuf extraData) {
        super(type, id);
        this.playerInventory = inv;
        init(createOnClient(extraData));
    }

    protected MenuBase(MenuType<?> type, int id, Inventory inv, T contentHolder) {
        super(type, id);
        this.playerInventory = inv;
        init(contentHolder);
    }

    /**
     * Runs during construction, so the subclass hooks called here see none of the subclass's own
     * field initialisers. contentHolder is set first, so initAndReadInventory and addSlots can use
     * it.
     */
    private void init(T contentHolder) {
        this.contentHolder = contentHolder;
        initAndReadInventory(contentHolder);
        addSlots();
    }

    protected abstract T createOnClient(RegistryFriendlyByteBuf extraData);

    protected abstract void initAndReadInventory(T contentHolder);

    protected abstract void addSlots();

    protected abstract void saveData(T contentHolder);

    /** The player's 27 inventory slots at (x, y), then the 9 hotbar slots 58 pixels lower. */
    protected void addPlayerSlots(int x, int y) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInventory, col + row * 9 + 9, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInventory, col, x + col * 18, y + 58));
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Runs after the superclass's own cleanup; a null client-side holder reaches saveData as
        // it is.
        saveData(contentHolder);
    }
}
