// Stand-in for NeoForge's DelegatingResourceHandler: passes each call on to the handler its supplier gives then.
package net.neoforged.neoforge.transfer;

import java.util.function.Supplier;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class DelegatingResourceHandler<T extends Resource> implements ResourceHandler<T> {
    private final Supplier<? extends ResourceHandler<T>> delegate;

    public DelegatingResourceHandler(Supplier<? extends ResourceHandler<T>> delegate) {
        this.delegate = delegate;
    }

    @Override
    public int size() {
        return delegate.get().size();
    }

    @Override
    public T getResource(int index) {
        return delegate.get().getResource(index);
    }

    @Override
    public long getAmountAsLong(int index) {
        return delegate.get().getAmountAsLong(index);
    }

    @Override
    public int insert(int index, T resource, int amount, TransactionContext transaction) {
        return delegate.get().insert(index, resource, amount, transaction);
    }

    @Override
    public int extract(int index, T resource, int amount, TransactionContext transaction) {
        return delegate.get().extract(index, resource, amount, transaction);
    }
}
