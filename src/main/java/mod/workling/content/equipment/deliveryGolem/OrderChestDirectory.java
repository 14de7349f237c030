/*
 * Keeps a saved, server-wide map of order chests, keyed by dimension and position. Each entry
 * records the delivery chest the order chest is linked to and its package count. The data lives in
 * the overworld's data storage and is written as a plain list of entries, which the constructor
 * turns back into the map on load. update adds, replaces or unlinks an entry and marks the data
 * dirty only on a real change. at reads one entry and linkedTo gathers the entries tied to one
 * delivery chest.
 */
package mod.workling.content.equipment.deliveryGolem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;

/**
 * Server-wide record of order chests by dimension and position, with the delivery chest each one is linked to and its package count.
 */
public class OrderChestDirectory extends SavedData {
    public record Entry(ResourceKey<Level> dimension, BlockPos pos, BlockPos deliveryChest, int packages) {
        /**
         * Packages is optional with a default of 0, so an entry saved without it loads with zero
         * packages.
         */
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
            Level.RESOURCE_KEY_CODEC.fieldOf("Dimension").forGetter(Entry::dimension),
            BlockPos.CODEC.fieldOf("Pos").forGetter(Entry::pos),
            BlockPos.CODEC.fieldOf("DeliveryChest").forGetter(Entry::deliveryChest),
            Codec.INT.optionalFieldOf("Packages", 0).forGetter(Entry::packages)).apply(i, Entry::new));
    }

    /**
     * Only the map's values are saved. If a loaded list holds two entries with the same key, the
     * later one overwrites the earlier in the constructor.
     */
    private static final Codec<OrderChestDirectory> CODEC = Entry.CODEC.listOf()
        .xmap(OrderChestDirectory::new, d -> List.copyOf(d.entries.values()));

    public static final SavedDataType<OrderChestDirectory> TYPE = new SavedDataType<>(
        Identifier.parse("workling:order_chests"),
        server -> new OrderChestDirectory(List.of()),
        server -> CODEC);

    /**
     * Keys join the dimension id and coordinates with "|", for example
     * "minecraft:overworld|10|64|-3".
     */
    private final Map<String, Entry> entries = new HashMap<>();

    private OrderChestDirectory(List<Entry> entries) {
        for (Entry entry : entries)
            this.entries.put(key(entry.dimension(), entry.pos()), entry);
    }

    public static OrderChestDirectory get(MinecraftServer server) {
        // computeIfAbsent creates an empty directory on first use. The overworld is used whichever
        // dimension the caller is in.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    private static String key(ResourceKey<Level> dimension, BlockPos pos) {
        return dimension.identifier() + "|" + pos.getX() + "|" + pos.getY() + "|" + pos.getZ();
    }

    public void update(ResourceKey<Level> dimension, BlockPos pos, @Nullable BlockPos deliveryChest, int packages) {
        String key = key(dimension, pos);
        // A null delivery chest means unlink, so the entry is removed instead of stored.
        if (deliveryChest == null) {
            if (entries.remove(key) != null)
                setDirty();
            return;
        }
        // Both positions are made immutable so that a mutable position passed in cannot later
        // change the stored entry.
        Entry updated = new Entry(dimension, pos.immutable(), deliveryChest.immutable(), packages);
        // Record equality compares all four fields, so a changed package count alone is enough to
        // replace the entry and save.
        if (!updated.equals(entries.get(key))) {
            entries.put(key, updated);
            setDirty();
        }
    }

    public void remove(ResourceKey<Level> dimension, BlockPos pos) {
        if (entries.remove(key(dimension, pos)) != null)
            setDirty();
    }

    public @Nullable Entry at(ResourceKey<Level> dimension, BlockPos pos) {
        return entries.get(key(dimension, pos));
    }

    /**
     * Scans every entry and returns a new list, which is empty when nothing is linked.
     */
    public List<Entry> linkedTo(ResourceKey<Level> dimension, BlockPos chest) {
        List<Entry> out = new ArrayList<>();
        for (Entry entry : entries.values())
            if (entry.dimension().equals(dimension) && entry.deliveryChest().equals(chest))
                out.add(entry);
        return out;
    }
}
