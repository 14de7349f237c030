// Stand-in for Minecraft's PiglinAi: what calms piglins.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

public final class PiglinAi {
    private static final TagKey<Item> PIGLIN_SAFE_ARMOR =
            TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("piglin_safe_armor"));

    private PiglinAi() {}

    /** Whether any worn armour piece is in #minecraft:piglin_safe_armor. */
    public static boolean isWearingSafeArmor(LivingEntity entity) {
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR && entity.getItemBySlot(slot).is(PIGLIN_SAFE_ARMOR))
                return true;
        return false;
    }
}
