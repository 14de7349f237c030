// Stand-in for Minecraft's TagValueInput: loads saved fields from a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final HolderLookup.Provider lookup;
    private final CompoundTag tag;

    private TagValueInput(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag tag) {
        this.reporter = reporter;
        this.lookup = lookup;
        this.tag = tag;
    }

    public static TagValueInput create(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag tag) {
        return new TagValueInput(reporter, lookup, tag);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag value = tag.get(key);
        // Codecs get plain NbtOps here and never see the lookup, unlike Minecraft, which decodes
        // with registry-aware ops built from it.
        return value == null ? Optional.empty() : codec.parse(NbtOps.INSTANCE, value).resultOrPartial(reporter::report);
    }

    @Override
    public <T> Optional<T> read(MapCodec<T> codec) {
        return codec.codec().parse(NbtOps.INSTANCE, tag).resultOrPartial(reporter::report);
    }

    @Override
    public Optional<ValueInput> child(String key) {
        return tag.getCompound(key).map(child -> new TagValueInput(reporter, lookup, child));
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return new TagValueInput(reporter, lookup, tag.getCompoundOrEmpty(key));
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    @Override
    public long getLongOr(String key, long fallback) {
        return tag.getLongOr(key, fallback);
    }

    @Override
    public float getFloatOr(String key, float fallback) {
        // Reads a double and narrows it, to match TagValueOutput.putFloat, which stores floats as
        // double tags here; Minecraft keeps float tags.
        return (float) tag.getDoubleOr(key, fallback);
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        return tag.getDoubleOr(key, fallback);
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }

    @Override
    public HolderLookup.Provider lookup() {
        return lookup;
    }

    /** The entries of the list at {@code key} that decode; none if there is no list. */
    @Override
    public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) {
        List<T> values = new ArrayList<>();
        if (tag.get(key) instanceof ListTag list)
            for (Tag value : list)
                codec.parse(NbtOps.INSTANCE, value).resultOrPartial(reporter::report).ifPresent(values::add);
        return values::iterator;
    }
}
