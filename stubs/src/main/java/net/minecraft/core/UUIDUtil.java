// Stand-in for Minecraft's UUIDUtil: a UUID saved as four ints.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.UUID;

public final class UUIDUtil {
    /**
     * Uses an int list, not Minecraft's int array; short lists throw.
     */
    public static final Codec<UUID> CODEC = Codec.INT.listOf().xmap(
            ints -> new UUID((long) ints.get(0) << 32 | ints.get(1) & 0xFFFFFFFFL,
                    (long) ints.get(2) << 32 | ints.get(3) & 0xFFFFFFFFL),
            uuid -> List.of((int) (uuid.getMostSignificantBits() >> 32), (int) uuid.getMostSignificantBits(),
                    (int) (uuid.getLeastSignificantBits() >> 32), (int) uuid.getLeastSignificantBits()));

    private UUIDUtil() {}

    /** The usual "8-4-4-4-12" hex form. */
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
}
