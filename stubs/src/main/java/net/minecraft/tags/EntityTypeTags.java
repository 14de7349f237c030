// Stand-in for Minecraft's EntityTypeTags: the entity type tags the mod uses.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> FALL_DAMAGE_IMMUNE = TagKey.create(Registries.ENTITY_TYPE,
            Identifier.withDefaultNamespace("fall_damage_immune"));

    private EntityTypeTags() {}
}
