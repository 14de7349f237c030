// Stand-in for Registrate's EntityEntry: a handle on a registered entity type.
package com.tterrag.registrate.util.entry;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.registries.DeferredHolder;

public class EntityEntry<T extends Entity> extends RegistryEntry<EntityType<?>, EntityType<T>> {
    public EntityEntry(DeferredHolder<EntityType<?>, EntityType<T>> holder) {
        super(holder);
    }
}
