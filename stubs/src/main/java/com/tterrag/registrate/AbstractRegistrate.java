// Stand-in for Registrate's AbstractRegistrate: a mod's registry entries, registered when each registry's
// RegisterEvent is posted, and remembered by registry.
package com.tterrag.registrate;

import com.tterrag.registrate.util.entry.RegistryEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import com.tterrag.registrate.builders.BlockBuilder;
import com.tterrag.registrate.builders.EntityBuilder;
import com.tterrag.registrate.builders.ItemBuilder;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.RegisterEvent;

public abstract class AbstractRegistrate<S extends AbstractRegistrate<S>> {
    private final String modid;
    private final Map<ResourceKey<?>, List<RegistryEntry<?, ?>>> entries = new LinkedHashMap<>();
    private final Map<RegistryEntry<?, ?>, Supplier<?>> creators = new LinkedHashMap<>();
    private final List<java.util.function.Consumer<IEventBus>> busActions = new ArrayList<>();
    private IEventBus modBus;

    protected AbstractRegistrate(String modid) {
        this.modid = modid;
    }

    @SuppressWarnings("unchecked")
    protected S self() {
        return (S) this;
    }

    public Identifier id(String name) {
        return Identifier.fromNamespaceAndPath(modid, name);
    }

    public S registerEventListeners(IEventBus bus) {
        modBus = bus;
        busActions.forEach(action -> action.accept(bus));
        busActions.clear();
        bus.addListener(RegisterEvent.class, this::onRegister);
        return self();
    }

    /** For builders: adds an entry of this registrate. */
    public <R, T extends R, E extends RegistryEntry<R, T>> E entry(String name, ResourceKey<? extends Registry<R>> type,
            Supplier<T> creator, Function<DeferredHolder<R, T>, E> entryFactory) {
        return register(name, type, creator, entryFactory);
    }

    /** For builders: runs {@code action} when the mod bus is known. */
    public void onModBus(java.util.function.Consumer<IEventBus> action) {
        if (modBus != null)
            action.accept(modBus);
        else
            busActions.add(action);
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
    protected <R, T extends R, E extends RegistryEntry<R, T>> E register(String name,
            ResourceKey<? extends Registry<R>> type, Supplier<T> creator, Function<DeferredHolder<R, T>, E> entryFactory) {
        E entry = entryFactory.apply(
                DeferredHolder.create(ResourceKey.create(type, Identifier.fromNamespaceAndPath(modid, name))));
        entries.computeIfAbsent(type, key -> new ArrayList<>()).add(entry);
        creators.put(entry, creator);
        return entry;
    }

    public <T extends Item> ItemBuilder<T, S> item(String name, Function<Item.Properties, T> factory) {
        return new ItemBuilder<>(this, self(), name, factory);
    }

    public <T extends Block> BlockBuilder<T, S> block(String name, Function<BlockBehaviour.Properties, T> factory) {
        return new BlockBuilder<>(this, name, factory);
    }

    public <T extends Entity> EntityBuilder<T, S> entity(String name, EntityType.EntityFactory<T> factory,
                                                         MobCategory category) {
        return new EntityBuilder<>(this, name, factory, category);
    }

    /** The registered object of this registrate named {@code name} in {@code type}'s registry. */
    public <R> R get(String name, ResourceKey<? extends Registry<R>> type) {
        // Registrate's get returns the RegistryEntry and throws for a name that was never added;
        // this returns the object looked up by id in the built-in registry, without that check.
        return net.minecraft.core.registries.BuiltInRegistries.byKey(type).getValue(id(name));
    }

    @SuppressWarnings("unchecked")
    public <R> Collection<RegistryEntry<R, R>> getAll(ResourceKey<? extends Registry<R>> type) {
        List<RegistryEntry<R, R>> all = new ArrayList<>();
        for (RegistryEntry<?, ?> entry : entries.getOrDefault(type, List.of()))
            all.add((RegistryEntry<R, R>) entry);
        return all;
    }
}
