// Stand-in for NeoForge's TransactionContext: the open transaction that handler changes are made in.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
}
