// Stand-in for Minecraft's Items: the vanilla items the mod and its tests use, with vanilla stats.
package net.minecraft.world.item;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = Blocks.AIR.asItem();
    public static final Item STONE = Blocks.STONE.asItem();
    public static final Item DIAMOND = register("diamond", p -> p);
    public static final Item IRON_INGOT = register("iron_ingot", p -> p);
    public static final Item GOLD_INGOT = register("gold_ingot", p -> p);
    public static final Item COPPER_INGOT = register("copper_ingot", p -> p);
    public static final Item NETHERITE_INGOT = register("netherite_ingot", Item.Properties::fireResistant);
    public static final Item ENDER_PEARL = register("ender_pearl", p -> p.stacksTo(16));
    public static final Item STICK = register("stick", p -> p);
    public static final Item NAME_TAG = register("name_tag", p -> p);
    public static final Item SLIME_BALL = register("slime_ball", p -> p);
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = register("netherite_upgrade_smithing_template", p -> p);
    public static final Item IRON_BOOTS = register("iron_boots", p -> p.humanoidArmor(ArmorMaterials.IRON, ArmorType.BOOTS));
    public static final Item GOLDEN_BOOTS = register("golden_boots", p -> p.humanoidArmor(ArmorMaterials.GOLD, ArmorType.BOOTS));
    public static final Item COPPER_BOOTS = register("copper_boots", p -> p.humanoidArmor(ArmorMaterials.COPPER, ArmorType.BOOTS));
    public static final Item DIAMOND_BOOTS = register("diamond_boots", p -> p.humanoidArmor(ArmorMaterials.DIAMOND, ArmorType.BOOTS));
    public static final Item NETHERITE_BOOTS = register("netherite_boots",
            p -> p.humanoidArmor(ArmorMaterials.NETHERITE, ArmorType.BOOTS).fireResistant());
    public static final Item NETHERITE_SPEAR = register("netherite_spear",
            p -> p.spear(ToolMaterial.NETHERITE, 3, -2.8f).fireResistant());

    private Items() {}

    private static Item register(String name, UnaryOperator<Item.Properties> properties) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name),
                new Item(properties.apply(new Item.Properties())));
    }

    public static final Item CHEST = Blocks.CHEST.asItem();
    public static final Item ENDER_CHEST = Blocks.ENDER_CHEST.asItem();

    public static final Item LANTERN = register("lantern", p -> p);
    /**
     * Dirt, cobblestone, lantern and heavy core are block items in Minecraft; here they are plain
     * items registered by name, so using them places nothing.
     */
    public static final Item DIRT = register("dirt", p -> p);
    public static final Item EMERALD = register("emerald", p -> p);
    public static final Item LODESTONE = Blocks.LODESTONE.asItem();
    public static final Item HEAVY_CORE = register("heavy_core", p -> p);
    public static final Item COMPASS = register("compass", p -> p);
    public static final Item IRON_NUGGET = register("iron_nugget", p -> p);

    public static final Item COBBLESTONE = register("cobblestone", p -> p);
    /**
     * Minecraft builds the iron sword from its sword material, giving it durability and attack
     * modifiers; here only the stack size of 1 is set, so the stack is not damageable.
     */
    public static final Item IRON_SWORD = register("iron_sword", p -> p.stacksTo(1));
    public static final Item APPLE = register("apple", p -> p);
    public static final Item RAW_IRON = register("raw_iron", p -> p);
    public static final Item RAW_GOLD = register("raw_gold", p -> p);
    public static final Item RAW_COPPER = register("raw_copper", p -> p);
    public static final Item COAL = register("coal", p -> p);
    public static final Item STRING = register("string", p -> p);
}
