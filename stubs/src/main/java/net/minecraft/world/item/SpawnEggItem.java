// Stand-in for Minecraft's SpawnEggItem: an item that spawns an entity type, found by that type.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new IdentityHashMap<>();

    public SpawnEggItem(EntityType<?> type, Properties properties) {
        super(properties);
        BY_ID.put(type, this);
    }

    public static Optional<SpawnEggItem> byId(EntityType<?> type) {
        return Optional.ofNullable(BY_ID.get(type));
    }
}
