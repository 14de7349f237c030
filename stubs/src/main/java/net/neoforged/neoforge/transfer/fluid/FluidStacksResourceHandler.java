// Stand-in for NeoForge's FluidStacksResourceHandler: a handler over its own slots of fluid, each up to a capacity.
// Changes are put back when the transaction is not committed.
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * One capacity for every slot and no validity rule here, unlike NeoForge's version, whose per-slot
 * capacity and isValid can be overridden.
 */
public class FluidStacksResourceHandler extends SnapshotJournal<FluidStack[]> implements ResourceHandler<FluidResource> {
    private FluidStack[] stacks;
    private final int capacity;

    public FluidStacksResourceHandler(int size, int capacity) {
        this.stacks = new FluidStack[size];
        this.capacity = capacity;
        for (int i = 0; i < size; i++)
            stacks[i] = new FluidStack(Fluids.EMPTY, 0);
    }

    @Override
    public int size() {
        return stacks.length;
    }

    @Override
    public FluidResource getResource(int index) {
        return FluidResource.of(stacks[index]);
    }

    @Override
    public long getAmountAsLong(int index) {
        return stacks[index].getAmount();
    }

    public void set(int index, FluidResource resource, int amount) {
        FluidStack previous = stacks[index];
        stacks[index] = resource.toStack(amount);
        onContentsChanged(index, previous);
    }

    /** Into an empty slot or onto the same fluid, up to the capacity. */
    @Override
    public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
        FluidStack stack = stacks[index];
        if (resource.isEmpty() || amount <= 0 || !stack.isEmpty() && stack.getFluid() != resource.fluid())
            return 0;
        int moved = Math.min(amount, capacity - stack.getAmount());
        if (moved <= 0)
            return 0;
        updateSnapshots(transaction);
        set(index, resource, stack.getAmount() + moved);
        return moved;
    }

    @Override
    public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
        FluidStack stack = stacks[index];
        if (resource.isEmpty() || amount <= 0 || stack.isEmpty() || stack.getFluid() != resource.fluid())
            return 0;
        int moved = Math.min(amount, stack.getAmount());
        updateSnapshots(transaction);
        set(index, resource, stack.getAmount() - moved);
        return moved;
    }

    protected void onContentsChanged(int index, FluidStack previousContents) {
    }

    @Override
    protected FluidStack[] createSnapshot() {
        return stacks.clone();
    }

    @Override
    protected void revertToSnapshot(FluidStack[] snapshot) {
        stacks = snapshot;
    }
}
