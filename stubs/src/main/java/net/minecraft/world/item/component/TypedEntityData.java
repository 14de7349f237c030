// Stand-in for Minecraft's TypedEntityData: saved (block) entity data on an item, with the type it belongs to.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;

public final class TypedEntityData<T> {
    private final T type;
    private final CompoundTag tag;

    private TypedEntityData(T type, CompoundTag tag) {
        this.type = type;
        this.tag = tag;
    }

    public static <T> TypedEntityData<T> of(T type, CompoundTag tag) {
        return new TypedEntityData<>(type, tag.copy());
    }

    /** Saved as the tag with the type's id under "id". */
    public static <T> Codec<TypedEntityData<T>> codec(Registry<T> registry) {
        return CompoundTag.CODEC.xmap(tag -> {
            CompoundTag data = tag.copy();
            T type = registry.getValue(net.minecraft.resources.Identifier.parse(data.getStringOr("id", "")));
            data.remove("id");
            return new TypedEntityData<>(type, data);
        }, data -> {
            CompoundTag tag = data.tag.copy();
            tag.putString("id", registry.getKey(data.type).toString());
            return tag;
        });
    }

    public T type() {
        return type;
    }

    public CompoundTag copyTagWithoutId() {
        return tag.copy();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TypedEntityData<?> other && other.type == type && other.tag.equals(tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }
}
