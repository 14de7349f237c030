// Stand-in for NeoForge's SnapshotJournal: state that a transaction saves before its first change and puts back
// when it closes without a commit.
package net.neoforged.neoforge.transfer.transaction;

/**
 * Lacks the onRootCommit hook that NeoForge's SnapshotJournal calls after the outermost commit.
 */
public abstract class SnapshotJournal<T> {
    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** Call before changing the state; only the first call within a transaction takes a snapshot. */
    public void updateSnapshots(TransactionContext transaction) {
        ((Transaction) transaction).enlist(this);
    }

    @SuppressWarnings("unchecked")
    void revert(Object snapshot) {
        revertToSnapshot((T) snapshot);
    }
}
