// Stand-in for Registrate's AbstractRegistrate: a mod's registry entries, registered when each registry's
// RegisterEvent is posted, and remembered by registry.
package com.tterrag.registrate;

import com.tterrag.registrate.util.entry.RegistryEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.RegisterEvent;

public abstract class AbstractRegistrate<S extends AbstractRegistrate<S>> {
    private final String modid;
    private final Map<ResourceKey<?>, List<RegistryEntry<?, ?>>> entries = new LinkedHashMap<>();
    private final Map<RegistryEntry<?, ?>, Supplier<?>> creators = new LinkedHashMap<>();

    protected AbstractRegistrate(String modid) {
        this.modid = modid;
    }

    @SuppressWarnings("unchecked")
    protected S self() {
        return (S) this;
    }

    public String getModid() {
        return modid;
    }

    public S registerEventListeners(IEventBus bus) {
        bus.addListener(RegisterEvent.class, this::onRegister);
        return self();
    }

    private void onRegister(RegisterEvent event) {
        for (RegistryEntry<?, ?> entry : entries.getOrDefault(event.getRegistryKey(), List.of()))
            registerOne(event, entry);
    }

    @SuppressWarnings("unchecked")
    private <R> void registerOne(RegisterEvent event, RegistryEntry<?, ?> entry) {
        event.register((ResourceKey<Registry<R>>) event.getRegistryKey(), entry.getId(),
                (Supplier<R>) creators.get(entry));
    }

    /** Adds an entry that is created when its registry is filled. */
    protected <R, T extends R> RegistryEntry<R, T> register(String name, ResourceKey<? extends Registry<R>> type,
                                                            Supplier<T> creator) {
        RegistryEntry<R, T> entry = new RegistryEntry<>(
                DeferredHolder.create(ResourceKey.create(type, Identifier.fromNamespaceAndPath(modid, name))));
        entries.computeIfAbsent(type, key -> new ArrayList<>()).add(entry);
        creators.put(entry, creator);
        return entry;
    }

    @SuppressWarnings("unchecked")
    public <R> Collection<RegistryEntry<R, R>> getAll(ResourceKey<? extends Registry<R>> type) {
        List<RegistryEntry<R, R>> all = new ArrayList<>();
        for (RegistryEntry<?, ?> entry : entries.getOrDefault(type, List.of()))
            all.add((RegistryEntry<R, R>) entry);
        return all;
    }
}
