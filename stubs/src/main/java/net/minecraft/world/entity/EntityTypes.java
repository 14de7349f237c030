// Stand-in for Minecraft's EntityTypes: the vanilla entity types the mod and its tests use.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;

public final class EntityTypes {
    /**
     * Minecraft also gives each of these types a client tracking range, which this builder cannot
     * set.
     */
    public static final EntityType<Player> PLAYER = register("player",
            EntityType.Builder.<Player>of(null, MobCategory.MISC).sized(0.6f, 1.8f).eyeHeight(1.62f));

    public static final EntityType<Enderman> ENDERMAN = register("enderman",
            EntityType.Builder.of(Enderman::new, MobCategory.MONSTER).sized(0.6f, 2.9f).eyeHeight(2.55f));


    private EntityTypes() {}

    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), builder.build(null));
    }

    public static final EntityType<ItemEntity> ITEM = register("item",
            EntityType.Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f));
    public static final EntityType<Pig> PIG = register("pig",
            EntityType.Builder.<Pig>of(Pig::new, MobCategory.CREATURE).sized(0.9f, 0.9f).eyeHeight(0.765f));
    public static final EntityType<Zombie> ZOMBIE = register("zombie",
            EntityType.Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6f, 1.95f).eyeHeight(1.74f));
}
