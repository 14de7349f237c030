// Stand-in for Minecraft's DefaultAttributes: each living entity type's attributes, the mods' ones added by
// NeoForge's EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>(
            Map.of(EntityTypes.ENDERMAN, Enderman.createAttributes().build()));

    private DefaultAttributes() {}

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        if (type == EntityTypes.PLAYER)
            return Player.createAttributes().build();
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null)
            throw new IllegalStateException("No attributes for " + type);
        return supplier;
    }

    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    static {
        put(EntityTypes.PIG, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10)
                .add(Attributes.MOVEMENT_SPEED, 0.25).build());
        // Vanilla zombies also get the spawn reinforcements chance attribute, which this stub
        // omits.
        put(EntityTypes.ZOMBIE, Monster.createMonsterAttributes().add(Attributes.FOLLOW_RANGE, 35)
                .add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.ATTACK_DAMAGE, 3).add(Attributes.ARMOR, 2).build());
    }
}
