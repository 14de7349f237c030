// Stand-in for Minecraft's ToolMaterial: the tier, durability, speed and damage a set of tools shares.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, int durability, float speed, float attackDamageBonus,
                           int enchantmentValue, TagKey<Item> repairItems) {
    public static final ToolMaterial COPPER = new ToolMaterial(BlockTags.INCORRECT_FOR_COPPER_TOOL, 190, 5f, 1f, 13,
            TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("copper_tool_materials")));
    public static final ToolMaterial NETHERITE = new ToolMaterial(BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 2031, 9f, 4f, 15,
            TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("netherite_tool_materials")));
}
