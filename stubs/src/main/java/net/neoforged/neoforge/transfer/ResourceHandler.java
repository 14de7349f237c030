// Stand-in for NeoForge's ResourceHandler: indexed slots of resources with amounts, changed within a transaction.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface ResourceHandler<T extends Resource> {
    int size();

    T getResource(int index);

    /**
     * NeoForge's interface also has getCapacityAsLong and isValid for each slot, which this stub
     * leaves out.
     */
    long getAmountAsLong(int index);

    /** Puts up to {@code amount} into one slot; returns how much went in. */
    int insert(int index, T resource, int amount, TransactionContext transaction);

    /** Takes up to {@code amount} out of one slot; returns how much came out. */
    int extract(int index, T resource, int amount, TransactionContext transaction);

    /** Fills the slots in order. */
    default int insert(T resource, int amount, TransactionContext transaction) {
        int done = 0;
        for (int i = 0; i < size() && done < amount; i++)
            done += insert(i, resource, amount - done, transaction);
        return done;
    }

    /** Empties the slots in order. */
    default int extract(T resource, int amount, TransactionContext transaction) {
        int done = 0;
        for (int i = 0; i < size() && done < amount; i++)
            done += extract(i, resource, amount - done, transaction);
        return done;
    }
}
