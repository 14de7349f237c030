// Stand-in for Registrate's RegistryEntry: a handle on one registered object.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.registries.DeferredHolder;

public class RegistryEntry<R, T extends R> implements Supplier<T> {
    private final DeferredHolder<R, T> holder;

    public RegistryEntry(DeferredHolder<R, T> holder) {
        this.holder = holder;
    }

    @Override
    public T get() {
        return holder.get();
    }

    public Identifier getId() {
        return holder.getId();
    }

    public ResourceKey<R> getKey() {
        return holder.getKey();
    }

    public boolean is(Object object) {
        return object != null && object == get();
    }
}
