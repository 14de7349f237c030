/*
 * Defines the mod's tool materials as constants, each giving the block tag a tool cannot harvest
 * drops from, durability, mining speed, attack damage bonus, enchantability and a repair item tag.
 * ANDESITE copies copper's speed and enchantability, and the top tiers copy netherite's
 * incorrect-block tag, so those values follow vanilla. Shadow steel and refined radiance come from
 * one factory and share all stats.
 */
package mod.workling.content.equipment.tool;

import mod.workling.AllTags;
import mod.workling.Workling;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ToolMaterial;

/** Custom tool materials. */
public class AllToolMaterials {

	/** Zero durability, repaired with cardboard plates. */
	public static final ToolMaterial CARDBOARD = new ToolMaterial(
		BlockTags.INCORRECT_FOR_WOODEN_TOOL,
		0,
		1f,
		2f,
		1,
		AllTags.AllItemTags.CARDBOARD_PLATES.tag
	);

	/** Copper tier, with copper's speed and enchantability. */
	public static final ToolMaterial ANDESITE = new ToolMaterial(
		BlockTags.INCORRECT_FOR_COPPER_TOOL,
		220,
		ToolMaterial.COPPER.speed(),
		1.5f,
		ToolMaterial.COPPER.enchantmentValue(),
		TagKey.create(Registries.ITEM, Workling.asResource("andesite_tool_materials"))
	);

	/**
	 * Diamond mining tier, with 1796 durability and enchantability 12.
	 */
	public static final ToolMaterial ANDESIUM = new ToolMaterial(
		BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
		1796,
		8.5f,
		3.5f,
		12,
		TagKey.create(Registries.ITEM, Workling.asResource("andesium_tool_materials"))
	);

	/** Mining tier given by its own incorrect-block tag. */
	public static final ToolMaterial BRONZE = new ToolMaterial(
		TagKey.create(Registries.BLOCK, Workling.asResource("incorrect_for_bronze_tool")),
		905,
		7f,
		2.5f,
		12,
		TagKey.create(Registries.ITEM, Workling.asResource("bronze_tool_materials"))
	);

	/** Netherite mining tier. */
	public static final ToolMaterial PRISMATIC = new ToolMaterial(
		ToolMaterial.NETHERITE.incorrectBlocksForDrops(),
		3047,
		11f,
		6f,
		19,
		TagKey.create(Registries.ITEM, Workling.asResource("prismatic_tool_materials"))
	);

	/**
	 * Identical stats to REFINED_RADIANCE; only the repair tag differs, here
	 * shadow_steel_tool_materials.
	 */
	public static final ToolMaterial SHADOW_STEEL = between("shadow_steel");

	public static final ToolMaterial REFINED_RADIANCE = between("refined_radiance");

	/**
	 * Every number is below PRISMATIC's: durability 2539 against 3047, speed 10 against 11, damage
	 * bonus 5 against 6, and enchantability 17 against 19.
	 */
	private static ToolMaterial between(String name) {
		return new ToolMaterial(
			ToolMaterial.NETHERITE.incorrectBlocksForDrops(),
			2539,
			10f,
			5f,
			17,
			TagKey.create(Registries.ITEM, Workling.asResource(name + "_tool_materials"))
		);
	}

	/**
	 * Holds only constants, so it is never instantiated.
	 */
	private AllToolMaterials() {}
}
