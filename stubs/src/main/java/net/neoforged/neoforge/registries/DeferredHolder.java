// Stand-in for NeoForge's DeferredHolder: a registry entry that is looked up once its registry is filled.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * In this stub it is only a Supplier, whereas NeoForge's DeferredHolder is also a Holder of the
 * registry.
 */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) {
            Registry<R> registry = BuiltInRegistries.byKey(ResourceKey.createRegistryKey(key.registry()));
            value = (T) registry.getValue(key.location());
            if (value == null)
                throw new IllegalStateException("Registry entry not present: " + key.location());
        }
        return value;
    }

    public T value() {
        return get();
    }

    public Identifier getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }
}
