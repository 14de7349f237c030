// Stand-in for Minecraft's TagValueOutput: saves fields into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
    private final ProblemReporter reporter;
    private final CompoundTag tag;

    private TagValueOutput(ProblemReporter reporter, CompoundTag tag) {
        this.reporter = reporter;
        this.tag = tag;
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider lookup) {
        // The lookup is dropped here, so codecs get plain NbtOps, unlike Minecraft, which encodes
        // with registry-aware ops built from it.
        return new TagValueOutput(reporter, new CompoundTag());
    }

    public CompoundTag buildResult() {
        return tag;
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        codec.encodeStart(NbtOps.INSTANCE, value).resultOrPartial(reporter::report).ifPresent(t -> tag.put(key, t));
    }

    @Override
    public <T> void storeNullable(String key, Codec<T> codec, T value) {
        if (value != null)
            store(key, codec, value);
    }

    @Override
    public <T> void store(MapCodec<T> codec, T value) {
        CompoundTag fields = new CompoundTag();
        fields.store(codec, value);
        for (String key : fields.keySet())
            tag.put(key, fields.get(key));
    }

    @Override
    public void putBoolean(String key, boolean value) {
        tag.putBoolean(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        tag.putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        tag.putLong(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        // Stores a double tag here, unlike Minecraft, which writes a float tag.
        tag.putDouble(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        tag.putDouble(key, value);
    }

    @Override
    public void putString(String key, String value) {
        tag.putString(key, value);
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new TagValueOutput(reporter, child);
    }

    @Override
    public void discard(String key) {
        tag.remove(key);
    }

    @Override
    public boolean isEmpty() {
        return tag.isEmpty();
    }

    @Override
    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        ListTag list = new ListTag();
        tag.put(key, list);
        return new TypedOutputList<>() {
            @Override
            public void add(T value) {
                codec.encodeStart(NbtOps.INSTANCE, value).resultOrPartial(reporter::report).ifPresent(list::add);
            }

            @Override
            public boolean isEmpty() {
                return list.isEmpty();
            }
        };
    }
}
