// Stand-in for Minecraft's ArmorMaterials: the vanilla armour materials, with vanilla stats.
package net.minecraft.world.item.equipment;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;

/**
 * Only five materials exist here, unlike Minecraft, which also has leather, chainmail and scute
 * armour.
 */
public final class ArmorMaterials {
    public static final ArmorMaterial IRON = create("iron", 15, 2, 5, 6, 2, 5, 9, 0, 0);
    public static final ArmorMaterial GOLD = create("gold", 7, 1, 3, 5, 2, 7, 25, 0, 0);
    public static final ArmorMaterial COPPER = create("copper", 11, 1, 3, 4, 2, 4, 8, 0, 0);
    public static final ArmorMaterial DIAMOND = create("diamond", 33, 3, 6, 8, 3, 11, 10, 2, 0);
    public static final ArmorMaterial NETHERITE = create("netherite", 37, 3, 6, 8, 3, 19, 15, 3, 0.1f);

    private ArmorMaterials() {}

    private static ArmorMaterial create(String name, int durability, int boots, int legs, int chest, int helmet, int body,
                                        int enchantment, float toughness, float knockbackResistance) {
        // The equip sound is wrapped in a direct holder, where Minecraft uses the registered
        // sound's holder.
        return new ArmorMaterial(durability, Map.of(ArmorType.BOOTS, boots, ArmorType.LEGGINGS, legs,
                ArmorType.CHESTPLATE, chest, ArmorType.HELMET, helmet, ArmorType.BODY, body), enchantment,
                Holder.direct(SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("item.armor.equip_" + name))),
                toughness, knockbackResistance,
                TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("repairs_" + name + "_armor")),
                ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.withDefaultNamespace(name)));
    }
}
