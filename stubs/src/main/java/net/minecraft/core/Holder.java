// Stand-in for Minecraft's Holder: a reference to a (usually registered) value.
package net.minecraft.core;

/**
 * is compares the held values by identity.
 */
public interface Holder<T> {
    T value();

    default boolean is(Holder<T> other) {
        return value() == other.value();
    }

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
