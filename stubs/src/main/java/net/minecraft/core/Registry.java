// Stand-in for Minecraft's Registry (with MappedRegistry's storage): ids to objects, in registration order.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new java.util.HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id))
            throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key.location());
        // Only the id is checked, so one value under two ids is accepted and getKey then gives the
        // later id, where Minecraft rejects a duplicate value too.
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public T getValue(Identifier id) {
        // Gives null for an unknown id in every registry, unlike Minecraft's defaulted ones such
        // as items and blocks, which give their default.
        return byId.get(id);
    }

    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    public Collection<T> values() {
        return byId.values();
    }

    public Stream<T> stream() {
        return byId.values().stream();
    }

    /**
     * Tags hold what the mod and the host bind to them; no tag data files are loaded.
     */
    public void bindTag(TagKey<T> tag, T value) {
        tags.computeIfAbsent(tag, t -> new java.util.LinkedHashSet<>()).add(value);
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        return tags.getOrDefault(tag, Set.of()).contains(value);
    }

    public Codec<T> byNameCodec() {
        Codec<Identifier> ids = Identifier.CODEC;
        return new Codec<>() {
            @Override
            public <O> DataResult<O> encodeStart(com.mojang.serialization.DynamicOps<O> ops, T input) {
                Identifier id = getKey(input);
                return id == null ? DataResult.error(() -> "Unregistered in " + key.location() + ": " + input)
                        : ids.encodeStart(ops, id);
            }

            @Override
            public <O> DataResult<T> parse(com.mojang.serialization.DynamicOps<O> ops, O input) {
                return ids.parse(ops, input).flatMap(id -> containsKey(id) ? DataResult.success(getValue(id))
                        : DataResult.error(() -> "Unknown id in " + key.location() + ": " + id));
            }
        };
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
