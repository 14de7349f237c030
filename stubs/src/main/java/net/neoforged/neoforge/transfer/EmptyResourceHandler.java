// Stand-in for NeoForge's EmptyResourceHandler: a handler without slots.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public final class EmptyResourceHandler<T extends Resource> implements ResourceHandler<T> {
    private static final EmptyResourceHandler<?> INSTANCE = new EmptyResourceHandler<>();

    private EmptyResourceHandler() {}

    @SuppressWarnings("unchecked")
    public static <T extends Resource> EmptyResourceHandler<T> instance() {
        return (EmptyResourceHandler<T>) INSTANCE;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public T getResource(int index) {
        throw new IndexOutOfBoundsException(index);
    }

    @Override
    public long getAmountAsLong(int index) {
        throw new IndexOutOfBoundsException(index);
    }

    @Override
    public int insert(int index, T resource, int amount, TransactionContext transaction) {
        return 0;
    }

    @Override
    public int extract(int index, T resource, int amount, TransactionContext transaction) {
        return 0;
    }
}
