// Stand-in for Minecraft's CompoundTag: named NBT tags, in the order they were put.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CompoundTag implements Tag {
    /** Writes the tree into any format and reads it back. */
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CompoundTag input) {
            return DataResult.success(NbtOps.convertTo(ops, input));
        }

        @Override
        public <T> DataResult<CompoundTag> parse(DynamicOps<T> ops, T input) {
            return NbtOps.convertFrom(ops, input) instanceof CompoundTag tag ? DataResult.success(tag)
                    : DataResult.error(() -> "Not a compound: " + input);
        }
    };

    /**
     * Keys keep the order they were put in here; Minecraft's CompoundTag is backed by a HashMap,
     * so its key order is not fixed.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public int size() {
        return tags.size();
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, LongTag.valueOf(value));
    }

    public void putDouble(String key, double value) {
        put(key, DoubleTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, ByteTag.valueOf((byte) (value ? 1 : 0)));
    }

    public Optional<Number> getNumber(String key) {
        return NbtOps.INSTANCE.getNumberValue(get(key)).result();
    }

    public int getIntOr(String key, int fallback) {
        return getNumber(key).map(Number::intValue).orElse(fallback);
    }

    public long getLongOr(String key, long fallback) {
        return getNumber(key).map(Number::longValue).orElse(fallback);
    }

    public double getDoubleOr(String key, double fallback) {
        return getNumber(key).map(Number::doubleValue).orElse(fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return getNumber(key).map(n -> n.intValue() != 0).orElse(fallback);
    }

    public String getStringOr(String key, String fallback) {
        return get(key) instanceof StringTag(String value) ? value : fallback;
    }

    public Optional<CompoundTag> getCompound(String key) {
        return get(key) instanceof CompoundTag compound ? Optional.of(compound) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        put(key, codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
    }

    public <T> void store(MapCodec<T> codec, T value) {
        store(codec, NbtOps.INSTANCE, value);
    }

    public <T> void store(MapCodec<T> codec, DynamicOps<Tag> ops, T value) {
        Map<String, Tag> fields = new LinkedHashMap<>();
        codec.encode(value, ops, fields).getOrThrow();
        tags.putAll(fields);
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = get(key);
        return tag == null ? Optional.empty() : codec.parse(NbtOps.INSTANCE, tag).result();
    }

    public <T> Optional<T> read(MapCodec<T> codec) {
        return codec.decode(NbtOps.INSTANCE, tags).result();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.put(key, tag.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Gives the map's own text, with each value shown as its record; Minecraft's CompoundTag
        // prints SNBT.
        return tags.toString();
    }

    public <T> void store(String key, Codec<T> codec, DynamicOps<Tag> ops, T value) {
        put(key, codec.encodeStart(ops, value).getOrThrow());
    }

    public <T> Optional<T> read(String key, Codec<T> codec, DynamicOps<Tag> ops) {
        Tag tag = get(key);
        return tag == null ? Optional.empty() : codec.parse(ops, tag).result();
    }
}
