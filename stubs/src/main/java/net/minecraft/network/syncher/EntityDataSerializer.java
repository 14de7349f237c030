// Stand-in for Minecraft's EntityDataSerializer: how a synched value of one kind is handed on.
package net.minecraft.network.syncher;

/**
 * Only copy here; Minecraft's serializer also has a stream codec.
 */
@FunctionalInterface
public interface EntityDataSerializer<T> {
    /** The value as the receiving side gets it: itself when immutable, else a copy. */
    T copy(T value);
}
