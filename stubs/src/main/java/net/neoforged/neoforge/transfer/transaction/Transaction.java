// Stand-in for NeoForge's Transaction: changes made within it stay when it is committed and are undone, newest
// first, when it closes uncommitted. Only root transactions are made here.
package net.neoforged.neoforge.transfer.transaction;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Transaction implements TransactionContext, AutoCloseable {
    private final LinkedHashMap<SnapshotJournal<?>, Object> snapshots = new LinkedHashMap<>();
    private boolean closed;

    private Transaction() {}

    /**
     * Opens freely here, while NeoForge's openRoot throws if a transaction is already open on the
     * thread.
     */
    public static Transaction openRoot() {
        return new Transaction();
    }

    void enlist(SnapshotJournal<?> journal) {
        if (closed)
            throw new IllegalStateException("The transaction is closed");
        snapshots.computeIfAbsent(journal, SnapshotJournal::createSnapshot);
    }

    public void commit() {
        if (closed)
            throw new IllegalStateException("The transaction is closed");
        snapshots.clear();
        closed = true;
    }

    @Override
    public void close() {
        if (closed)
            return;
        closed = true;
        for (Map.Entry<SnapshotJournal<?>, Object> entry : snapshots.sequencedEntrySet().reversed())
            entry.getKey().revert(entry.getValue());
        snapshots.clear();
    }
}
