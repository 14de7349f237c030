// Stand-in for Minecraft's EntityReference: an entity named by its UUID, as a mob keeps its anger target.
package net.minecraft.world.entity;

import java.util.UUID;

/**
 * Holds only a UUID and cannot look the entity up, unlike Minecraft's.
 */
public final class EntityReference<E extends Entity> {
    private final UUID uuid;

    private EntityReference(UUID uuid) {
        this.uuid = uuid;
    }

    public static <E extends Entity> EntityReference<E> of(E entity) {
        return new EntityReference<>(entity.getUUID());
    }

    public UUID getUUID() {
        return uuid;
    }
}
