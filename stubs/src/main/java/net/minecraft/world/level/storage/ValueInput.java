// Stand-in for Minecraft's ValueInput: where an object loads its saved fields from.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.HolderLookup;

public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);

    <T> Optional<T> read(MapCodec<T> codec);

    Optional<ValueInput> child(String key);

    ValueInput childOrEmpty(String key);

    boolean getBooleanOr(String key, boolean fallback);

    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);

    float getFloatOr(String key, float fallback);

    double getDoubleOr(String key, double fallback);

    String getStringOr(String key, String fallback);

    HolderLookup.Provider lookup();

    <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec);

    /**
     * Only iteration is offered here, while Minecraft's list also has isEmpty and stream.
     */
    interface TypedInputList<T> extends Iterable<T> {
    }
}
