package mod.workling.content.logistics.orderChest;

import mod.workling.content.equipment.deliveryGolem.DeliveryPickups;
import mod.workling.content.logistics.box.PackageItem;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * The "pack" rule of the B.A.U. drawer: larger quantities are moved into pickups
 * in the packages drawer.
 */
public final class OrderChestPacking {

	private OrderChestPacking() {}

	/** The threshold: half a stack or more. */
	public static boolean halfStack(int count, int maxStack) {
		// max(1, …) keeps a max stack of 0 from matching everything. With max 64, 32 qualifies and
		// 31 does not. With max 16, 8 qualifies. With max 1, any single item qualifies.
		return count > 0 && count * 2 >= Math.max(1, maxStack);
	}

	/**
	 * Packs eligible items from the B.A.U. into the pickups: an item with half a stack
	 * or more in total, or one already held by an open pickup, is moved into existing
	 * pickups first and then into new ones. Returns whether anything moved.
	 */
	public static boolean pack(Container bau, Container packages) {
		boolean changed = false;

		for (int slot = 0; slot < bau.getContainerSize(); slot++) {
			ItemStack stack = bau.getItem(slot);
			// Packages sitting in storage are never packed into pickups.
			if (stack.isEmpty() || PackageItem.isPackage(stack))
				continue;
			// The total counts every matching slot. Two slots of 20 (40 of 64) qualify even though
			// neither does alone. After the first is packed, the pickup now holding the item lets
			// the second follow.
			if (halfStack(total(bau, stack), stack.getMaxStackSize()) || inOpenPickup(packages, stack)) {
				// A copy is passed so that stack keeps its original count for the comparison
				// below.
				ItemStack rest = intoPickups(packages, stack.copy());
				// The slot is only rewritten when something actually moved.
				if (rest.getCount() != stack.getCount()) {
					bau.setItem(slot, rest);
					changed = true;
				}
			}
		}

		if (changed) {
			bau.setChanged();
			packages.setChanged();
		}
		return changed;
	}

	/** Total of the same item across the whole B.A.U. */
	static int total(Container container, ItemStack like) {
		int n = 0;
		for (int i = 0; i < container.getContainerSize(); i++)
			if (ItemStack.isSameItemSameComponents(container.getItem(i), like))
				n += container.getItem(i)
					.getCount();
		return n;
	}

	/** Whether any pickup in the drawer already holds this item. */
	static boolean inOpenPickup(Container packages, ItemStack like) {
		for (int i = 0; i < packages.getContainerSize(); i++)
			if (DeliveryPickups.isPickup(packages.getItem(i)) && DeliveryPickups.holds(packages.getItem(i), like))
				return true;
		return false;
	}

	/** Puts as much as fits into pickups and returns what didn't fit. */
	static ItemStack intoPickups(Container packages, ItemStack stack) {
		// Existing pickups are filled first, then new ones go into empty slots. Non-pickup items
		// in Packages are left alone. When Packages is full, the rest stays in storage.
		for (int i = 0; i < packages.getContainerSize() && !stack.isEmpty(); i++) {
			ItemStack box = packages.getItem(i);
			if (DeliveryPickups.isPickup(box))
				stack = DeliveryPickups.insertInto(box, stack);
		}
		for (int i = 0; i < packages.getContainerSize() && !stack.isEmpty(); i++) {
			if (packages.getItem(i)
				.isEmpty()) {
				ItemStack box = DeliveryPickups.newPickup();
				stack = DeliveryPickups.insertInto(box, stack);
				packages.setItem(i, box);
			}
		}
		return stack;
	}

	/**
	 * This counts pickup slots, not the items inside them.
	 */
	public static int pickups(Container packages) {
		int n = 0;
		for (int i = 0; i < packages.getContainerSize(); i++)
			if (DeliveryPickups.isPickup(packages.getItem(i)))
				n++;
		return n;
	}

}
