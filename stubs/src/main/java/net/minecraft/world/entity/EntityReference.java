// Stand-in for Minecraft's EntityReference: a reference to an entity by UUID, resolved in a level.
package net.minecraft.world.entity;

import java.util.UUID;

public record EntityReference<T extends Entity>(UUID uuid) {
    public static <T extends Entity> EntityReference<T> of(T entity) {
        return new EntityReference<>(entity.getUUID());
    }

    public UUID getUUID() {
        return uuid;
    }
}
