/*
 * Server-wide saved data that maps delivery golem ids to their custom names; it lives in the
 * overworld's data storage and each golem updates it as it ticks. It also routes trip addresses,
 * handing pickup addresses to DeliveryPickups and answering every other address with UNKNOWN. Only
 * the name map is saved.
 */
package mod.workling.content.equipment.deliveryGolem;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Server-wide record of the delivery golems' names, kept by the golems themselves, and where trip
 * addresses lead.
 */
public class DeliveryDirectory extends SavedData {
    public enum Kind { ORDER_CHEST }

    public enum Failure { UNKNOWN }

    /** Where a trip goes: the point the golem walks to, at the block {@code pos}. */
    public record Destination(Kind kind, String name, ResourceKey<Level> dimension, Vec3 point, @Nullable UUID golem,
                              BlockPos pos) {}

    /** A destination, or why there is none. */
    public record Resolution(@Nullable Destination destination, @Nullable Failure failure) {
        /**
         * A resolution is usable only when it carries a destination; a failure alone means the
         * trip cannot go.
         */
        public boolean available() {
            return destination != null;
        }
    }

    /**
     * Keys use the UUID's string form, so the saved map reads as id-to-name pairs.
     */
    private static final Codec<DeliveryDirectory> CODEC = Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.STRING)
        .xmap(DeliveryDirectory::new, d -> d.names);

    public static final SavedDataType<DeliveryDirectory> TYPE = new SavedDataType<>(
        Identifier.parse("workling:delivery_golems"),
        server -> new DeliveryDirectory(Map.of()),
        server -> CODEC);

    private final Map<UUID, String> names = new HashMap<>();

    private DeliveryDirectory(Map<UUID, String> names) {
        // Copied into a HashMap because the empty Map.of and the decoded map may not be mutable,
        // while setName changes this one.
        this.names.putAll(names);
    }

    public static DeliveryDirectory get(MinecraftServer server) {
        // Always stored in the overworld, so all dimensions share one directory; computeIfAbsent
        // creates it on first use.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    @Nullable
    public String golemName(UUID golemId) {
        return names.get(golemId);
    }

    /** Records the golem's name; a blank or null name forgets it. */
    public void setName(UUID golemId, @Nullable String name) {
        // Example: "  " becomes null and removes the entry, while "Scout" is stored as given.
        String kept = name == null || name.isBlank() ? null : name;
        // Returns before setDirty when nothing changed, so the golems' once-a-second calls don't
        // mark the data for saving.
        if (Objects.equals(names.get(golemId), kept))
            return;
        if (kept == null)
            names.remove(golemId);
        else
            names.put(golemId, kept);
        setDirty();
    }

    /**
     * Where the address leads for the golem of {@code homeChest}. Pickup trips lead to the order chest,
     * if it is linked to that chest; other addresses lead nowhere here.
     */
    public static Resolution resolve(ServerLevel level, BlockPos homeChest, String address) {
        // A null target means the address is not a pickup address.
        BlockPos orderChest = DeliveryPickups.tripTarget(address);
        return orderChest != null ? DeliveryPickups.resolve(level, homeChest, orderChest)
            : new Resolution(null, Failure.UNKNOWN);
    }
}
