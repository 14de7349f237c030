/*
 * Answers whether an entity, or four loose equipment stacks, form one of three full armor sets.
 * Each set has an entity overload that reads the head, chest, legs and feet slots. It also has a
 * stack overload for callers such as render state, which hold stacks rather than an entity. Both
 * overloads reach fullSet with the set's five item entries.
 */
package mod.workling.content.equipment.tool;

import com.tterrag.registrate.util.entry.ItemEntry;

import mod.workling.AllItems;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The full-set predicates shared by the particles, the prismatic glow and the radiance light, so they agree on what
 * counts as wearing the set. Slime boots count as boots.
 */
public final class ArmorSets {

	/**
	 * Static predicates only, so it is never instantiated.
	 */
	private ArmorSets() {}

	public static boolean fullShadowSteel(LivingEntity entity) {
		return fullShadowSteel(entity.getItemBySlot(EquipmentSlot.HEAD), entity.getItemBySlot(EquipmentSlot.CHEST),
			entity.getItemBySlot(EquipmentSlot.LEGS), entity.getItemBySlot(EquipmentSlot.FEET));
	}

	public static boolean fullShadowSteel(ItemStack head, ItemStack chest, ItemStack legs, ItemStack feet) {
		return fullSet(head, chest, legs, feet, AllItems.SHADOW_STEEL_HELMET, AllItems.SHADOW_STEEL_CHESTPLATE,
			AllItems.SHADOW_STEEL_LEGGINGS, AllItems.SHADOW_STEEL_BOOTS, AllItems.SHADOW_STEEL_SLIME_BOOTS);
	}

	public static boolean fullRefinedRadiance(LivingEntity entity) {
		return fullRefinedRadiance(entity.getItemBySlot(EquipmentSlot.HEAD), entity.getItemBySlot(EquipmentSlot.CHEST),
			entity.getItemBySlot(EquipmentSlot.LEGS), entity.getItemBySlot(EquipmentSlot.FEET));
	}

	public static boolean fullRefinedRadiance(ItemStack head, ItemStack chest, ItemStack legs, ItemStack feet) {
		return fullSet(head, chest, legs, feet, AllItems.REFINED_RADIANCE_HELMET,
			AllItems.REFINED_RADIANCE_CHESTPLATE, AllItems.REFINED_RADIANCE_LEGGINGS, AllItems.REFINED_RADIANCE_BOOTS,
			AllItems.REFINED_RADIANCE_SLIME_BOOTS);
	}

	public static boolean fullPrismatic(LivingEntity entity) {
		return fullPrismatic(entity.getItemBySlot(EquipmentSlot.HEAD), entity.getItemBySlot(EquipmentSlot.CHEST),
			entity.getItemBySlot(EquipmentSlot.LEGS), entity.getItemBySlot(EquipmentSlot.FEET));
	}

	/**
	 * The stack overload PrismaticArmorGlow calls with the avatar render state's equipment.
	 */
	public static boolean fullPrismatic(ItemStack head, ItemStack chest, ItemStack legs, ItemStack feet) {
		return fullSet(head, chest, legs, feet, AllItems.PRISMATIC_HELMET, AllItems.PRISMATIC_CHESTPLATE,
			AllItems.PRISMATIC_LEGGINGS, AllItems.PRISMATIC_BOOTS, AllItems.PRISMATIC_SLIME_BOOTS);
	}

	/**
	 * Head, chest and legs each accept one piece, and feet accept either the plain or the slime
	 * boots. The && chain stops at the first mismatch, so a prismatic helmet in a shadow steel
	 * check returns false without reading the other slots.
	 */
	public static boolean fullSet(ItemStack headStack, ItemStack chestStack, ItemStack legsStack, ItemStack feetStack,
		ItemEntry<? extends Item> head, ItemEntry<? extends Item> chest, ItemEntry<? extends Item> legs,
		ItemEntry<? extends Item> feet, ItemEntry<? extends Item> slimeFeet) {
		return head.isIn(headStack) && chest.isIn(chestStack) && legs.isIn(legsStack)
			&& (feet.isIn(feetStack) || slimeFeet.isIn(feetStack));
	}

}
