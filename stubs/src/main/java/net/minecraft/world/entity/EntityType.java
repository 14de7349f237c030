// Stand-in for Minecraft's EntityType: makes entities of one kind and knows their size and spawning group.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final boolean canSpawnFarFromPlayer;

    private EntityType(Builder<T> builder) {
        this.factory = builder.factory;
        this.category = builder.category;
        this.dimensions = builder.dimensions;
        this.fireImmune = builder.fireImmune;
        this.canSpawnFarFromPlayer = builder.category == MobCategory.CREATURE || builder.category == MobCategory.MISC;
    }

    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    /** The loot table "entities/<id>" of the type's registry id. */
    public Optional<ResourceKey<LootTable>> getDefaultLootTable() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath(id.getNamespace(), "entities/" + id.getPath())));
    }

    public MobCategory getCategory() {
        return category;
    }

    /** Monsters are kept out of peaceful worlds. */
    public boolean isAllowedInPeaceful() {
        return category != MobCategory.MONSTER;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public float getWidth() {
        return dimensions.width();
    }

    public float getHeight() {
        return dimensions.height();
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    @Override
    public String toString() {
        return "EntityType{" + BuiltInRegistries.ENTITY_TYPE.getKey(this) + "}";
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6f, 1.8f);
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> fireImmune() {
            fireImmune = true;
            return this;
        }

        /**
         * The key is ignored, whereas Minecraft uses it for the type's description id and default
         * loot table.
         */
        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(this);
        }
    }
}
