// Stand-in for NeoForge's DeferredRegister: entries of one mod for one registry, added when its RegisterEvent is posted.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry.key(), namespace);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        if (registered)
            throw new IllegalStateException("Cannot register new entries after the RegisterEvent: " + name);
        DeferredHolder<T, I> holder = DeferredHolder.create(
                ResourceKey.create(registryKey, Identifier.fromNamespaceAndPath(namespace, name)));
        // A repeated name is not caught in this stub, whereas NeoForge rejects it with
        // IllegalArgumentException.
        entries.put(holder, supplier);
        return holder;
    }

    public void register(IEventBus bus) {
        // Each call here adds another listener, whereas NeoForge throws when one register is
        // attached to a second bus.
        bus.addListener(RegisterEvent.class, event -> {
            if (!event.getRegistryKey().equals(registryKey))
                return;
            registered = true;
            entries.forEach((holder, supplier) -> event.register(registryKey, holder.getId(), supplier::get));
        });
    }
}
