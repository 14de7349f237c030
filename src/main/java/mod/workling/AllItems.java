/*
 * Declares every item of the mod on the shared registrate as static ItemEntry fields, built
 * through small helpers. item makes plain items, armor, slimeBoots and tool make equipment, engine
 * makes jetpack engines, and fairings builds the full grid of fairing parts. The static block sets
 * the base creative tab first, and static fields initialise in textual order, so every entry is
 * registered under that tab. Several entries build block items for AllBlocks blocks that
 * registered no item of their own, and their factories read the block only when the item is built.
 * The empty register() makes the class load so these fields run.
 */
package mod.workling;

import com.tterrag.registrate.util.entry.ItemEntry;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import mod.workling.content.equipment.jetpack.FuelTankItem;
import mod.workling.content.equipment.jetpack.JetpackEngine;
import mod.workling.content.equipment.jetpack.JetpackEngineItem;
import mod.workling.content.equipment.jumpspeeder.FairingItem;
import mod.workling.content.equipment.jumpspeeder.FairingMetal;
import mod.workling.content.equipment.jumpspeeder.FairingPart;
import mod.workling.content.equipment.jumpspeeder.JumpspeederChassisItem;

import mod.workling.content.equipment.golemTorch.LinkedAsurineLanternItem;
import mod.workling.content.equipment.golemTorch.LinkedAsurineTorchItem;
import mod.workling.content.equipment.slimeBoots.SlimeBoots;
import mod.workling.content.logistics.box.PackageItem;
import mod.workling.content.equipment.tool.AllArmorMaterials;
import mod.workling.content.equipment.tool.AllToolMaterials;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;

/**
 * Workling's items, registered through {@link Workling#registrate()}.
 */
public class AllItems {

    static {
        // Must stay above the first field, since an entry declared before it would be registered
        // before the base tab is set.
        Workling.registrate().setCreativeTab(AllCreativeModeTabs.BASE_CREATIVE_TAB);
    }

    // Materials

    public static final ItemEntry<Item> ANDESITE_ALLOY = item("andesite_alloy");
    public static final ItemEntry<Item> BRONZE_INGOT = item("bronze_ingot");
    public static final ItemEntry<Item> PRISMATIC_ALLOY = item("prismatic_alloy");
    public static final ItemEntry<Item> SHADOW_STEEL = item("shadow_steel");
    public static final ItemEntry<Item> REFINED_RADIANCE = item("refined_radiance");

    // Armour

    public static final ItemEntry<Item>
            ANDESITE_ALLOY_HELMET = armor("andesite_alloy_helmet", AllArmorMaterials.ANDESITE_ALLOY, ArmorType.HELMET, false),
            ANDESITE_ALLOY_CHESTPLATE = armor("andesite_alloy_chestplate", AllArmorMaterials.ANDESITE_ALLOY, ArmorType.CHESTPLATE, false),
            ANDESITE_ALLOY_LEGGINGS = armor("andesite_alloy_leggings", AllArmorMaterials.ANDESITE_ALLOY, ArmorType.LEGGINGS, false),
            ANDESITE_ALLOY_BOOTS = armor("andesite_alloy_boots", AllArmorMaterials.ANDESITE_ALLOY, ArmorType.BOOTS, false),
            BRONZE_BOOTS = armor("bronze_boots", AllArmorMaterials.BRONZE, ArmorType.BOOTS, false),
            PRISMATIC_HELMET = armor("prismatic_helmet", AllArmorMaterials.PRISMATIC, ArmorType.HELMET, true),
            PRISMATIC_CHESTPLATE = armor("prismatic_chestplate", AllArmorMaterials.PRISMATIC, ArmorType.CHESTPLATE, true),
            PRISMATIC_LEGGINGS = armor("prismatic_leggings", AllArmorMaterials.PRISMATIC, ArmorType.LEGGINGS, true),
            PRISMATIC_BOOTS = armor("prismatic_boots", AllArmorMaterials.PRISMATIC, ArmorType.BOOTS, true),
            SHADOW_STEEL_HELMET = armor("shadow_steel_helmet", AllArmorMaterials.SHADOW_STEEL, ArmorType.HELMET, true),
            SHADOW_STEEL_CHESTPLATE = armor("shadow_steel_chestplate", AllArmorMaterials.SHADOW_STEEL, ArmorType.CHESTPLATE, true),
            SHADOW_STEEL_LEGGINGS = armor("shadow_steel_leggings", AllArmorMaterials.SHADOW_STEEL, ArmorType.LEGGINGS, true),
            SHADOW_STEEL_BOOTS = armor("shadow_steel_boots", AllArmorMaterials.SHADOW_STEEL, ArmorType.BOOTS, true),
            REFINED_RADIANCE_HELMET = armor("refined_radiance_helmet", AllArmorMaterials.REFINED_RADIANCE, ArmorType.HELMET, true),
            REFINED_RADIANCE_CHESTPLATE = armor("refined_radiance_chestplate", AllArmorMaterials.REFINED_RADIANCE, ArmorType.CHESTPLATE, true),
            REFINED_RADIANCE_LEGGINGS = armor("refined_radiance_leggings", AllArmorMaterials.REFINED_RADIANCE, ArmorType.LEGGINGS, true),
            REFINED_RADIANCE_BOOTS = armor("refined_radiance_boots", AllArmorMaterials.REFINED_RADIANCE, ArmorType.BOOTS, true);

    // Slime boots, one pair for each SlimeBoots.Kind

    public static final ItemEntry<Item>
            SLIME_BOOTS = slimeBoots(SlimeBoots.Kind.ANDESITE),
            IRON_SLIME_BOOTS = slimeBoots(SlimeBoots.Kind.IRON),
            GOLD_SLIME_BOOTS = slimeBoots(SlimeBoots.Kind.GOLD),
            COPPER_SLIME_BOOTS = slimeBoots(SlimeBoots.Kind.COPPER),
            DIAMOND_SLIME_BOOTS = slimeBoots(SlimeBoots.Kind.DIAMOND),
            NETHERITE_SLIME_BOOTS = slimeBoots(SlimeBoots.Kind.NETHERITE),
            BRONZE_SLIME_BOOTS = slimeBoots(SlimeBoots.Kind.BRONZE),
            PRISMATIC_SLIME_BOOTS = slimeBoots(SlimeBoots.Kind.PRISMATIC),
            SHADOW_STEEL_SLIME_BOOTS = slimeBoots(SlimeBoots.Kind.SHADOW_STEEL),
            REFINED_RADIANCE_SLIME_BOOTS = slimeBoots(SlimeBoots.Kind.REFINED_RADIANCE);

    /**
     * Lists the ten boot entries in the same order as their fields, for code that needs every pair
     * at once; a new SlimeBoots.Kind must be added both to the fields above and here.
     */
    public static final List<ItemEntry<Item>> ALL_SLIME_BOOTS = List.of(SLIME_BOOTS, IRON_SLIME_BOOTS,
            GOLD_SLIME_BOOTS, COPPER_SLIME_BOOTS, DIAMOND_SLIME_BOOTS, NETHERITE_SLIME_BOOTS, BRONZE_SLIME_BOOTS,
            PRISMATIC_SLIME_BOOTS, SHADOW_STEEL_SLIME_BOOTS, REFINED_RADIANCE_SLIME_BOOTS);

    // Tools: sword, axe, pickaxe, shovel and hoe take vanilla's damage and speed on top of the material

    public static final ItemEntry<Item>
            SHADOW_STEEL_SWORD = tool("shadow_steel_sword", AllToolMaterials.SHADOW_STEEL, Tool.SWORD),
            SHADOW_STEEL_AXE = tool("shadow_steel_axe", AllToolMaterials.SHADOW_STEEL, Tool.AXE),
            SHADOW_STEEL_PICKAXE = tool("shadow_steel_pickaxe", AllToolMaterials.SHADOW_STEEL, Tool.PICKAXE),
            SHADOW_STEEL_SHOVEL = tool("shadow_steel_shovel", AllToolMaterials.SHADOW_STEEL, Tool.SHOVEL),
            SHADOW_STEEL_HOE = tool("shadow_steel_hoe", AllToolMaterials.SHADOW_STEEL, Tool.HOE),
            SHADOW_STEEL_SPEAR = tool("shadow_steel_spear", AllToolMaterials.SHADOW_STEEL, Tool.SPEAR),
            REFINED_RADIANCE_SWORD = tool("refined_radiance_sword", AllToolMaterials.REFINED_RADIANCE, Tool.SWORD),
            REFINED_RADIANCE_AXE = tool("refined_radiance_axe", AllToolMaterials.REFINED_RADIANCE, Tool.AXE),
            REFINED_RADIANCE_PICKAXE = tool("refined_radiance_pickaxe", AllToolMaterials.REFINED_RADIANCE, Tool.PICKAXE),
            REFINED_RADIANCE_SHOVEL = tool("refined_radiance_shovel", AllToolMaterials.REFINED_RADIANCE, Tool.SHOVEL),
            REFINED_RADIANCE_HOE = tool("refined_radiance_hoe", AllToolMaterials.REFINED_RADIANCE, Tool.HOE),
            REFINED_RADIANCE_SPEAR = tool("refined_radiance_spear", AllToolMaterials.REFINED_RADIANCE, Tool.SPEAR),
            PRISMATIC_SWORD = tool("prismatic_sword", AllToolMaterials.PRISMATIC, Tool.SWORD),
            PRISMATIC_AXE = tool("prismatic_axe", AllToolMaterials.PRISMATIC, Tool.AXE),
            PRISMATIC_PICKAXE = tool("prismatic_pickaxe", AllToolMaterials.PRISMATIC, Tool.PICKAXE),
            PRISMATIC_SHOVEL = tool("prismatic_shovel", AllToolMaterials.PRISMATIC, Tool.SHOVEL),
            PRISMATIC_HOE = tool("prismatic_hoe", AllToolMaterials.PRISMATIC, Tool.HOE),
            PRISMATIC_SPEAR = tool("prismatic_spear", AllToolMaterials.PRISMATIC, Tool.SPEAR);

    // Jumpspeeder, jetpack and their gear

    public static final ItemEntry<JumpspeederChassisItem> JUMPSPEEDER_CHASSIS = Workling.registrate()
            .item("jumpspeeder_chassis", JumpspeederChassisItem::new).register();
    /**
     * Plain items with no custom class and no property changes.
     */
    public static final ItemEntry<Item>
            MOTORCYCLE_CHEST = item("motorcycle_chest"),
            MINECART_COUPLING = item("minecart_coupling"),
            WRENCH = item("wrench"),
            JETPACK = item("jetpack"),
            IRON_SHEET = item("iron_sheet");
    /**
     * Two engine items that differ only in the JetpackEngine passed to JetpackEngineItem.
     */
    public static final ItemEntry<JetpackEngineItem>
            STEAM_JETPACK_ENGINE = engine("steam_jetpack_engine", JetpackEngine.STEAM),
            SOUL_JETPACK_ENGINE = engine("soul_jetpack_engine", JetpackEngine.SOUL);
    /** A tank keeps its fuel on the stack, so tanks do not stack. */
    public static final ItemEntry<FuelTankItem> FUEL_TANK = Workling.registrate()
            .item("fuel_tank", FuelTankItem::new).properties(p -> p.stacksTo(1)).register();
    /** Every fairing part in every metal, as {@code <metal>_speeder_<part>}. */
    public static final Map<FairingPart, Map<FairingMetal, ItemEntry<FairingItem>>> FAIRING = fairings();

    /**
     * The lambda captures engine, so each registered JetpackEngineItem keeps its own engine kind.
     */
    private static ItemEntry<JetpackEngineItem> engine(String name, JetpackEngine engine) {
        return Workling.registrate().item(name, p -> new JetpackEngineItem(p, engine)).register();
    }

    /**
     * Fills a two-level EnumMap, part then metal, and registers every pair, so each part gets one
     * item per FairingMetal value; for example, 3 parts and 2 metals would give 6 items.
     */
    private static Map<FairingPart, Map<FairingMetal, ItemEntry<FairingItem>>> fairings() {
        Map<FairingPart, Map<FairingMetal, ItemEntry<FairingItem>>> fairings = new EnumMap<>(FairingPart.class);
        // values() and EnumMap both follow declaration order, so items register part by part, with
        // every metal of one part before the next part.
        for (FairingPart part : FairingPart.values()) {
            Map<FairingMetal, ItemEntry<FairingItem>> metals = new EnumMap<>(FairingMetal.class);
            // The lambda captures part and metal, so each FairingItem is built knowing both.
            for (FairingMetal metal : FairingMetal.values())
                metals.put(metal, Workling.registrate()
                        .item(part.itemId(metal), p -> new FairingItem(p, part, metal)).register());
            fairings.put(part, metals);
        }
        // Read as FAIRING.get(part).get(metal); every pair is present because both loops cover all
        // enum values.
        return fairings;
    }
    // Packages do not stack: each holds its own contents

    public static final ItemEntry<PackageItem> PACKAGE = Workling.registrate()
            .item("package", PackageItem::new).properties(p -> p.stacksTo(1)).register();
    // Golem torches and lanterns: only the asurine ones can be tuned to a golem chest

    public static final ItemEntry<LinkedAsurineTorchItem> ASURINE_TORCH = Workling.registrate()
            .item("asurine_torch", p -> new LinkedAsurineTorchItem(AllBlocks.ASURINE_TORCH.get(), p)).register();
    /**
     * A plain BlockItem for the crimsite torch block; the factory reads AllBlocks.CRIMSITE_TORCH
     * only when the item is built, so that block must be registered by then.
     */
    public static final ItemEntry<BlockItem> CRIMSITE_TORCH = Workling.registrate()
            .item("crimsite_torch", p -> new BlockItem(AllBlocks.CRIMSITE_TORCH.get(), p)).register();
    /**
     * Uses the linked lantern class, like the asurine torch above.
     */
    public static final ItemEntry<LinkedAsurineLanternItem> ASURINE_LANTERN = Workling.registrate()
            .item("asurine_lantern", p -> new LinkedAsurineLanternItem(AllBlocks.ASURINE_LANTERN.get(), p)).register();
    /**
     * Plain BlockItem, as for the crimsite torch.
     */
    public static final ItemEntry<BlockItem> CRIMSITE_LANTERN = Workling.registrate()
            .item("crimsite_lantern", p -> new BlockItem(AllBlocks.CRIMSITE_LANTERN.get(), p)).register();
    // Used only by the order chest's recipe

    public static final ItemEntry<Item> STRING_SPOOL = item("string_spool");

    /**
     * Registers a plain Item under name with no property changes.
     */
    private static ItemEntry<Item> item(String name) {
        return Workling.registrate().item(name, Item::new).register();
    }

    /** The shadow steel, refined radiance and prismatic pieces are rare and do not burn. */
    private static ItemEntry<Item> armor(String name, ArmorMaterial material, ArmorType type, boolean rare) {
        // The rare flag chooses between plain humanoidArmor properties and the same properties
        // made fire resistant and Rarity.RARE; the andesite alloy and bronze pieces pass false.
        return Workling.registrate().item(name, Item::new)
                .properties(p -> rare ? p.humanoidArmor(material, type).fireResistant().rarity(Rarity.RARE)
                        : p.humanoidArmor(material, type))
                .register();
    }

    private static ItemEntry<Item> slimeBoots(SlimeBoots.Kind kind) {
        // The kind supplies both the id and the properties, so a new pair needs a new
        // SlimeBoots.Kind plus a field and a list entry above.
        return Workling.registrate().item(kind.id, Item::new).properties(kind::properties).register();
    }

    /** The tools' attack damage and speed; the hoe cancels the material's damage bonus. */
    private enum Tool {
        /**
         * Each value is passed as the damage and speed arguments of the matching Item.Properties
         * method; a sword passes 3 and -2.4, while HOE's zeros are never read.
         */
        SWORD(3, -2.4f), AXE(5, -3f), PICKAXE(1, -2.8f), SHOVEL(1.5f, -3f), HOE(0, 0f), SPEAR(3, -2.8f);

        final float damage, speed;

        Tool(float damage, float speed) {
            this.damage = damage;
            this.speed = speed;
        }
    }

    private static ItemEntry<Item> tool(String name, ToolMaterial material, Tool tool) {
        // Every tool, whatever its material or kind, is made fire resistant and Rarity.RARE after
        // the switch has set its tool properties.
        return Workling.registrate().item(name, Item::new)
                .properties(p -> (switch (tool) {
                    // The switch expression covers all six Tool values; a new value must get a
                    // case here, or the expression no longer compiles.
                    case SWORD -> p.sword(material, tool.damage, tool.speed);
                    case AXE -> p.axe(material, tool.damage, tool.speed);
                    case PICKAXE -> p.pickaxe(material, tool.damage, tool.speed);
                    case SHOVEL -> p.shovel(material, tool.damage, tool.speed);
                    // The hoe ignores tool.damage and tool.speed and passes minus the material's
                    // damage bonus with a speed of 0; with a bonus of 4, the damage argument is
                    // -4.
                    case HOE -> p.hoe(material, -material.attackDamageBonus(), 0);
                    case SPEAR -> p.spear(material, tool.damage, tool.speed);
                }).fireResistant().rarity(Rarity.RARE))
                .register();
    }

    /** Loads the class, which adds every entry above to the registrate. */
    public static void register() {}
}
