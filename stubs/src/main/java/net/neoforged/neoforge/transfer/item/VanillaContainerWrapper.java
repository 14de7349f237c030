// Stand-in for NeoForge's VanillaContainerWrapper: a Container's slots as an item handler. Changes go straight
// into the container and are put back when the transaction is not committed.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class VanillaContainerWrapper extends SnapshotJournal<ItemStack[]> implements ResourceHandler<ItemResource> {
    private final Container container;

    protected VanillaContainerWrapper(Container container) {
        this.container = container;
    }

    public static ResourceHandler<ItemResource> of(Container container) {
        return new VanillaContainerWrapper(container);
    }

    @Override
    public int size() {
        return container.getContainerSize();
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(container.getItem(index));
    }

    @Override
    public long getAmountAsLong(int index) {
        return container.getItem(index).getCount();
    }

    /** Into an empty slot that the container allows it in, or onto the same item, up to a full stack. */
    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack stack = container.getItem(index);
        if (resource.isEmpty() || amount <= 0
                || !(stack.isEmpty() ? container.canPlaceItem(index, resource.toStack(1)) : resource.matches(stack)))
            return 0;
        // Caps only at the item's own stack size, while NeoForge's wrapper also keeps to the
        // container's stack limit.
        int moved = Math.min(amount, resource.getMaxStackSize() - stack.getCount());
        if (moved <= 0)
            return 0;
        updateSnapshots(transaction);
        container.setItem(index, resource.toStack(stack.getCount() + moved));
        return moved;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack stack = container.getItem(index);
        if (resource.isEmpty() || amount <= 0 || stack.isEmpty() || !resource.matches(stack))
            return 0;
        int moved = Math.min(amount, stack.getCount());
        updateSnapshots(transaction);
        int left = stack.getCount() - moved;
        container.setItem(index, left == 0 ? ItemStack.EMPTY : resource.toStack(left));
        return moved;
    }

    @Override
    protected ItemStack[] createSnapshot() {
        ItemStack[] stacks = new ItemStack[container.getContainerSize()];
        for (int i = 0; i < stacks.length; i++)
            stacks[i] = container.getItem(i).copy();
        return stacks;
    }

    /** Puts back only the slots that differ, so other changes to the container are left alone. */
    @Override
    protected void revertToSnapshot(ItemStack[] snapshot) {
        for (int i = 0; i < Math.min(snapshot.length, container.getContainerSize()); i++)
            if (!ItemStack.matches(container.getItem(i), snapshot[i]))
                container.setItem(i, snapshot[i]);
    }
}
