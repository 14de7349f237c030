// Stand-in for NeoForge's Resource: an immutable kind of thing that a resource handler holds, without an amount.
package net.neoforged.neoforge.transfer.resource;

public interface Resource {
    boolean isEmpty();
}
