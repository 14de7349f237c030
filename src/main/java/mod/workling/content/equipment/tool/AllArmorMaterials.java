/*
 * Defines the mod's armor materials as constants built once at class initialization. Each pairs a
 * per-ArmorType defense map with durability, enchantability, equip sound, toughness, knockback
 * resistance, a repair item tag and an equipment asset key, both keys under the mod's namespace
 * via Workling.asResource. Several values are read from vanilla iron or netherite instead of
 * written out, so those stats follow vanilla. The defense helper fills BODY from netherite, and
 * the between factory gives shadow steel and refined radiance identical stats.
 */
package mod.workling.content.equipment.tool;

import java.util.Map;

import mod.workling.Workling;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;

/** Custom armor materials. */
public class AllArmorMaterials {

	/**
	 * Bronze writes out every number itself and takes only iron's equip sound; its repair tag is
	 * repairs_bronze_armor and its asset id bronze.
	 */
	public static final ArmorMaterial BRONZE = new ArmorMaterial(
		24,
		Map.of(
			ArmorType.BOOTS, 2,
			ArmorType.LEGGINGS, 6,
			ArmorType.CHESTPLATE, 7,
			ArmorType.HELMET, 2,
			ArmorType.BODY, 8
		),
		10,
		ArmorMaterials.IRON.equipSound(),
		1f,
		0f,
		TagKey.create(Registries.ITEM, Workling.asResource("repairs_bronze_armor")),
		ResourceKey.create(EquipmentAssets.ROOT_ID, Workling.asResource("bronze"))
	);

	/** Andesite alloy: iron's stats apart from durability and defense. */
	public static final ArmorMaterial ANDESITE_ALLOY = new ArmorMaterial(
		16,
		Map.of(
			ArmorType.HELMET, 2,
			ArmorType.CHESTPLATE, 6,
			ArmorType.LEGGINGS, 5,
			ArmorType.BOOTS, 3,
			ArmorType.BODY, ArmorMaterials.IRON.defense().get(ArmorType.BODY)
		),
		ArmorMaterials.IRON.enchantmentValue(),
		ArmorMaterials.IRON.equipSound(),
		ArmorMaterials.IRON.toughness(),
		ArmorMaterials.IRON.knockbackResistance(),
		TagKey.create(Registries.ITEM, Workling.asResource("repairs_andesite_alloy_armor")),
		ResourceKey.create(EquipmentAssets.ROOT_ID, Workling.asResource("andesite_alloy"))
	);

	/** Prismatic: netherite's durability, enchantability and knockback resistance, with its own defense and toughness. */
	public static final ArmorMaterial PRISMATIC = new ArmorMaterial(
		ArmorMaterials.NETHERITE.durability(),
		defense(6, 16, 12, 6),
		ArmorMaterials.NETHERITE.enchantmentValue(),
		ArmorMaterials.NETHERITE.equipSound(),
		6f,
		ArmorMaterials.NETHERITE.knockbackResistance(),
		TagKey.create(Registries.ITEM, Workling.asResource("repairs_prismatic_armor")),
		ResourceKey.create(EquipmentAssets.ROOT_ID, Workling.asResource("prismatic"))
	);

	/**
	 * Same stats as REFINED_RADIANCE; only the repair tag and asset id differ.
	 */
	public static final ArmorMaterial SHADOW_STEEL = between("shadow_steel");

	public static final ArmorMaterial REFINED_RADIANCE = between("refined_radiance");

	/**
	 * Each value sits below PRISMATIC's: defense 4/12/10/4 against 6/16/12/6, and toughness 4.5
	 * against 6. For the name shadow_steel the repair tag becomes repairs_shadow_steel_armor and
	 * the asset id shadow_steel.
	 */
	private static ArmorMaterial between(String name) {
		return new ArmorMaterial(
			ArmorMaterials.NETHERITE.durability(),
			defense(4, 12, 10, 4),
			ArmorMaterials.NETHERITE.enchantmentValue(),
			ArmorMaterials.NETHERITE.equipSound(),
			4.5f,
			ArmorMaterials.NETHERITE.knockbackResistance(),
			TagKey.create(Registries.ITEM, Workling.asResource("repairs_" + name + "_armor")),
			ResourceKey.create(EquipmentAssets.ROOT_ID, Workling.asResource(name))
		);
	}

	/** BODY takes netherite's value. */
	private static Map<ArmorType, Integer> defense(int helmet, int chest, int legs, int boots) {
		// Map.of gives an immutable map and throws on a repeated key, so each ArmorType must
		// appear exactly once.
		return Map.of(
			ArmorType.HELMET, helmet,
			ArmorType.CHESTPLATE, chest,
			ArmorType.LEGGINGS, legs,
			ArmorType.BOOTS, boots,
			ArmorType.BODY, ArmorMaterials.NETHERITE.defense().get(ArmorType.BODY)
		);
	}

	/**
	 * Holds only constants, so it is never instantiated.
	 */
	private AllArmorMaterials() {}
}
