package mod.workling.content.logistics.orderChest;

import mod.workling.AllMenuTypes;
import mod.workling.content.equipment.deliveryGolem.DeliveryPickups;
import mod.workling.foundation.gui.menu.MenuBase;
import mod.workling.foundation.utility.ClientAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Two drawers. B.A.U. is the chest's regular storage: every position there accepts any item.
 * Packages only accept pickups; inserting anything else is blocked by the slot.
 * Only the drawer of the current tab is active.
 */
public class OrderChestMenu extends MenuBase<OrderChestBlockEntity> {

	public static final int WIDTH = 204;
	public static final int HEIGHT = 228;
	public static final int GRID_X = 23;
	public static final int TAB_GRID_Y = 44;
	public static final int TAB_LABEL_Y = 34;
	public static final int INV_Y = 142;
	public static final int INV_LABEL_Y = 131;
	public static final int ROWS = 4;

	public static final int TAB_BAU = 0;
	public static final int TAB_PACOTES = 1;

	/**
	 * CHEST_SLOTS is 2 × SIZE. Slots 0–35 are B.A.U. and 36–71 are Packages, and player slots
	 * follow. This must match the order in addSlots.
	 */
	public static final int CHEST_SLOTS = 72; // both drawers

	/**
	 * Tab 0 is B.A.U. This field only changes through clickMenuButton.
	 */
	public int tab;

	public OrderChestMenu(MenuType<?> type, int id, Inventory inv, RegistryFriendlyByteBuf extraData) {
		super(type, id, inv, extraData);
	}

	public OrderChestMenu(MenuType<?> type, int id, Inventory inv, OrderChestBlockEntity be) {
		super(type, id, inv, be);
	}

	public static void open(Player player, OrderChestBlockEntity be) {
		if (player instanceof ServerPlayer serverPlayer)
			serverPlayer.openMenu(new SimpleMenuProvider(
				(id, inv, p) -> new OrderChestMenu(AllMenuTypes.ORDER_CHEST.get(), id, inv, be),
				be.getBlockState().getBlock()
					.getName()
			), buf -> buf.writeBlockPos(be.getBlockPos()));
	}

	@Override
	protected OrderChestBlockEntity createOnClient(RegistryFriendlyByteBuf extraData) {
		BlockPos pos = extraData.readBlockPos();
		// This returns null if the block entity is not present on the client.
		return ClientAccess.level().getBlockEntity(pos) instanceof OrderChestBlockEntity be ? be : null;
	}

	// Drawers are live containers: no extra data, everything arrives in the slots.
	@Override
	protected void initAndReadInventory(OrderChestBlockEntity contentHolder) {}

	@Override
	protected void addSlots() {
		// When there is no block entity, placeholder containers keep 72 drawer slots so the
		// indices still line up with the server menu.
		Container bau = contentHolder != null ? contentHolder.getStorage()
			: new SimpleContainer(OrderChestBlockEntity.SIZE);
		Container pacotes = contentHolder != null ? contentHolder.getPackages()
			: new SimpleContainer(OrderChestBlockEntity.SIZE);
		addGrid(bau, TAB_BAU);
		addGrid(pacotes, TAB_PACOTES);
		// Player slots come after both drawers, so any index ≥ CHEST_SLOTS is the player
		// inventory.
		addPlayerSlots(24, 143);
	}

	private void addGrid(Container container, int ofTab) {
		for (int row = 0; row < ROWS; row++)
			for (int col = 0; col < 9; col++)
				addSlot(new TabSlot(container, row * 9 + col,
					24 + col * 18, 45 + row * 18, ofTab));
	}

	@Override
	protected void saveData(OrderChestBlockEntity contentHolder) {}

	@Override
	public boolean clickMenuButton(Player player, int id) {
		// Unknown button ids are rejected and leave the tab unchanged.
		if (id != TAB_BAU && id != TAB_PACOTES)
			return false;
		tab = id;
		return true;
	}

	/**
	 * Shift-click from a drawer goes to the player inventory. Shift-click from the player
	 * inventory goes to the drawer of the current tab, except that Pacotes only take pickups.
	 */
	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		Slot slot = slots.get(index);
		if (!slot.hasItem())
			return ItemStack.EMPTY;

		ItemStack stack = slot.getItem();
		ItemStack copy = stack.copy();
		if (index < CHEST_SLOTS) {
			if (!moveItemStackTo(stack, CHEST_SLOTS, slots.size(), true))
				return ItemStack.EMPTY;
		} else {
			// The target is 0–35 for B.A.U. and 36–71 for Packages.
			int from = tab == TAB_PACOTES ? OrderChestBlockEntity.SIZE : 0;
			// Returning EMPTY for a non-pickup headed to Packages ends the shift-click without
			// moving anything.
			if (tab == TAB_PACOTES && !DeliveryPickups.isPickup(stack)
				|| !moveItemStackTo(stack, from, from + OrderChestBlockEntity.SIZE, false))
				return ItemStack.EMPTY;
		}

		if (stack.isEmpty())
			slot.setByPlayer(ItemStack.EMPTY);
		else
			slot.setChanged();
		return copy;
	}

	@Override
	public boolean stillValid(Player player) {
		// 64 is 8 blocks squared, measured to the block centre.
		return contentHolder != null && !contentHolder.isRemoved()
			&& player.distanceToSqr(contentHolder.getBlockPos()
				.getX() + 0.5, contentHolder.getBlockPos()
					.getY() + 0.5, contentHolder.getBlockPos()
						.getZ() + 0.5) < 64;
	}

	// Drawer slot, active only while its tab is shown; the packages drawer only accepts pickups.
	public class TabSlot extends Slot {
		public final int ofTab;

		TabSlot(Container container, int slot, int x, int y, int ofTab) {
			super(container, slot, x, y);
			this.ofTab = ofTab;
		}

		@Override
		public boolean isActive() {
			// Only the drawer of the shown tab is active, so both grids can share screen
			// positions.
			return tab == ofTab;
		}

		@Override
		public boolean mayPlace(ItemStack stack) {
			return ofTab == TAB_BAU || DeliveryPickups.isPickup(stack);
		}
	}
}
