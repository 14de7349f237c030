/*
 * Game tests that check the andesite alloy armour, the ten slime boots, the shadow steel, refined
 * radiance and prismatic tools, the prismatic set shimmer and the white enderman against live
 * registries, the server's recipe manager, classpath resources and spawned entities. Each test
 * collects readable problem strings in a list instead of stopping at the first failed check, then
 * hands the list to finish, which turns it into one failure or a success. The private helpers read
 * attribute modifiers, repair components, crafting and recipe lookups, resource presence and lang
 * entries, and the tests call them from their own loops. Both slime boots tests walk the same
 * table from pairs(), so each pair is checked the same way for stats and for recipes.
 */
package mod.workling.infrastructure.gametest.tests;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tterrag.registrate.util.entry.ItemEntry;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mod.workling.AllBlocks;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.content.equipment.slimeBoots.SlimeBoots;
import mod.workling.content.equipment.tool.AllArmorMaterials;
import mod.workling.content.equipment.tool.AllToolMaterials;
import mod.workling.content.equipment.tool.ArmorSets;
import mod.workling.content.equipment.tool.PrismaticArmorGlow;
import mod.workling.content.equipment.tool.RadianceArmor;
import mod.workling.content.equipment.tool.RadianceOreEndermen;
import mod.workling.content.equipment.tool.ShadowOreEndermen;
import mod.workling.content.whiteEnderman.WhiteEnderman;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.monster.piglin.PiglinAi;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * Regression tests for the andesite alloy armour, the slime boots of every metal, the shadow
 * steel / refined radiance weapons, the prismatic set shimmer and the white enderman.
 */
@GameTestGroup(path = "regressions")
public class TestRelease029Beta1Armor {

	/**
	 * Slot order for the defense lookups in the andesite test, where each slot is compared with
	 * iron's value for the same slot and added to the total.
	 */
	private static final ArmorType[] PIECES = { ArmorType.HELMET, ArmorType.CHESTPLATE,
			ArmorType.LEGGINGS, ArmorType.BOOTS };

	// ---- plumbing --------------------------------------------------------------------

	private static void finish(WorklingGameTestHelper helper, List<String> problems) {
		// The failure message starts with the full count but lists at most the first 15 problems,
		// joined by "; ". With 20 problems it reads "20 problems: " followed by 15 entries; an
		// empty list succeeds.
		if (!problems.isEmpty())
			helper.fail(problems.size() + " problems: " + String.join("; ",
					problems.subList(0, Math.min(15, problems.size()))));
		else
			helper.succeed();
	}

	private static String text(String path) {
		// The path starts with "/", so it is resolved from the classpath root rather than from
		// this class's package. A null stream is allowed in try-with-resources, and close is then
		// skipped.
		try (InputStream in = TestRelease029Beta1Armor.class.getResourceAsStream(path)) {
			// An absent resource and a read error both give "", so callers cannot tell these apart
			// from an empty file.
			return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	private static JsonObject json(String path) {
		String text = text(path);
		// Empty text becomes an empty object, so a lang file or biome modifier that cannot be read
		// shows up as failed has() checks rather than a parse error. Text that is not a JSON
		// object still throws from Gson.
		return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
	}

	private static boolean exists(String path) {
		// Opening the stream is enough to prove the resource is on the classpath; nothing is read,
		// and try-with-resources closes it.
		try (InputStream in = TestRelease029Beta1Armor.class.getResourceAsStream(path)) {
			return in != null;
		} catch (IOException e) {
			return false;
		}
	}

	/** A piece's contribution to an attribute, read off its modifier rather than hard-coded. */
	private static double attribute(ItemStack stack, EquipmentSlotGroup group, Holder<Attribute> attribute) {
		// A one-element array lets the lambda add to the total, because a local captured by a
		// lambda must be effectively final.
		double[] sum = { 0 };
		// Stacks without the component read as having no modifiers, so every attribute sums to 0
		// for them.
		stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
				.forEach(group, (attr, modifier) -> {
					// Amounts are added whatever each modifier's operation is, so two matching
					// modifiers of 3 and 1 in the group give 4.
					if (attr.is(attribute))
						sum[0] += modifier.amount();
				});
		return sum[0];
	}

	/** Whether {@code stack} repairs with {@code material}. */
	private static boolean repairs(ItemStack stack, ItemStack material) {
		// A stack without a REPAIRABLE component counts as not repairable with anything.
		Repairable repairable = stack.get(DataComponents.REPAIRABLE);
		return repairable != null && repairable.isValidRepairItem(material);
	}

	/** Lays a crafting grid out, runs it through a server's recipe manager, and returns the result. */
	private static ItemStack craft(ServerLevel level, int width, int height, List<ItemStack> grid) {
		// The grid list is read row by row. For a 3 by 2 grid, the first three entries are the top
		// row and the next three are the bottom row, so the list length must equal width times
		// height.
		CraftingInput input = CraftingInput.of(width, height, grid);
		// When nothing matches, the result is ItemStack.EMPTY, not null.
		return level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level)
				.map(recipe -> recipe.value().assemble(input))
				.orElse(ItemStack.EMPTY);
	}

	/** Whether a recipe with this path loaded into the server. */
	private static boolean recipe(ServerLevel level, String path) {
		// This only proves that a recipe under this key in the mod's namespace was loaded; what it
		// makes is checked separately with craft.
		return level.getServer().getRecipeManager()
				.byKey(ResourceKey.create(Registries.RECIPE, Workling.asResource(path))).isPresent();
	}

	/** Asserts an English/Portuguese pair in both lang files. */
	private static void langs(List<String> problems, String key, String en, String pt) {
		// Both files are parsed again on every call. When a file cannot be read, it parses to an
		// empty object, so every key is reported for that language.
		JsonObject enLang = json("/assets/workling/lang/en_us.json");
		JsonObject ptLang = json("/assets/workling/lang/pt_br.json");
		// A key that is absent and a key with different text both record the same short "en key"
		// entry.
		if (!enLang.has(key) || !enLang.get(key).getAsString().equals(en))
			problems.add("en " + key);
		if (!ptLang.has(key) || !ptLang.get(key).getAsString().equals(pt))
			problems.add("pt " + key);
	}

	// ---- andesite alloy pseudo-set ---------------------------------------------------

	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void andesiteAlloyArmour(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		// Every check reads values from the material and the items rather than from constants,
		// apart from the total of 16 and the durability window.
		ArmorMaterial material = AllArmorMaterials.ANDESITE_ALLOY;

		// at least as strong as iron, piece for piece, and 16 points in total
		int total = 0;
		// Each slot must be at least iron's value for that slot, and the slot values must add up
		// to exactly 16.
		for (ArmorType type : PIECES) {
			total += material.defense().get(type);
			if (material.defense().get(type) < ArmorMaterials.IRON.defense().get(type))
				problems.add(type + " under iron");
		}
		if (total != 16)
			problems.add("total " + total);

		// durability just above iron's, by at most 2
		if (material.durability() <= ArmorMaterials.IRON.durability()
				|| material.durability() > ArmorMaterials.IRON.durability() + 2)
			problems.add("durability multiplier " + material.durability());

		// These four arrays are read in parallel by index i and must keep the same helmet,
		// chestplate, leggings, boots order.
		ItemEntry<?>[] pieces = { AllItems.ANDESITE_ALLOY_HELMET, AllItems.ANDESITE_ALLOY_CHESTPLATE,
				AllItems.ANDESITE_ALLOY_LEGGINGS, AllItems.ANDESITE_ALLOY_BOOTS };
		String[] names = { "helmet", "chestplate", "leggings", "boots" };
		String[] en = { "Helmet", "Chestplate", "Leggings", "Boots" };
		String[] pt = { "Capacete", "Peitoral", "Calças", "Botas" };

		ServerLevel level = helper.getLevel();
		for (int i = 0; i < 4; i++) {
			ItemStack stack = pieces[i].asStack();

			Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
			// The asset id is compared as a string. A null component fails, and so does one with
			// no asset id, because that maps to "".
			if (equippable == null || !equippable.assetId()
					.map(key -> key.identifier().toString()).orElse("")
					.equals("workling:andesite_alloy"))
				problems.add(names[i] + " equippable " + equippable);

			// repaired by the material it is made of
			if (!repairs(stack, AllItems.ANDESITE_ALLOY.asStack()))
				problems.add(names[i] + " not repaired with andesite alloy");

			// a crafting recipe and assets of its own
			if (!recipe(level, "crafting/tools/andesite_alloy_" + names[i]))
				problems.add("no recipe for andesite_alloy_" + names[i]);
			// Each piece needs its own inventory texture and its own item definition file.
			if (!exists("/assets/workling/textures/item/andesite_alloy_" + names[i] + ".png")
					|| !exists("/assets/workling/items/andesite_alloy_" + names[i] + ".json"))
				problems.add("assets of andesite_alloy_" + names[i]);

			// For i = 0 the expected texts are "Andesite Alloy Helmet" and "Capacete de Liga de
			// Andesito".
			langs(problems, "item.workling.andesite_alloy_" + names[i],
					"Andesite Alloy " + en[i], pt[i] + " de Liga de Andesito");
		}

		// the AAA / A_A helmet made on a live server — the crafting, not just its file
		ItemStack a = AllItems.ANDESITE_ALLOY.asStack();
		// Each slot gets its own copy so no two grid entries share one stack. The top row is three
		// alloys and the bottom row is alloy, empty, alloy.
		ItemStack helmet = craft(level, 3, 2, List.of(
				a.copy(), a.copy(), a.copy(),
				a.copy(), ItemStack.EMPTY, a.copy()));
		// A grid that matches no recipe yields ItemStack.EMPTY, which fails this item check and is
		// reported with its value.
		if (!AllItems.ANDESITE_ALLOY_HELMET.isIn(helmet))
			problems.add("AAA / A_A made " + helmet);

		// vanilla tags, so the game's own armour checks recognise the pieces
		if (!AllItems.ANDESITE_ALLOY_LEGGINGS.asStack().is(ItemTags.LEG_ARMOR)
				|| !AllItems.ANDESITE_ALLOY_BOOTS.asStack().is(ItemTags.FOOT_ARMOR))
			problems.add("slot tags");

		// the worn-armor textures of every layer
		for (String layer : new String[] { "humanoid", "humanoid_leggings", "humanoid_baby" })
			if (!exists("/assets/workling/textures/entity/equipment/" + layer + "/andesite_alloy.png"))
				problems.add("no " + layer + " texture");

		finish(helper, problems);
	}

	// ---- slime boots -----------------------------------------------------------------

	/**
	 * One boots-and-material pair: the {@link SlimeBoots.Kind}, the slime boots, the normal
	 * boots they are compared with, and the material that repairs them.
	 */
	private record Pair(SlimeBoots.Kind kind, ItemEntry<Item> boots, Item normal, Item repair,
			String en, String pt) {
	}

	/**
	 * The table is rebuilt on each call. Every row ties a kind to its slime boots, the boots they
	 * are compared with, the repair item (also the crafting ingredient in the recipes test) and
	 * the two lang suffixes.
	 */
	private static List<Pair> pairs() {
		return List.of(
				new Pair(SlimeBoots.Kind.ANDESITE, AllItems.SLIME_BOOTS, AllItems.ANDESITE_ALLOY_BOOTS.get(), AllItems.ANDESITE_ALLOY.get(), "Andesite", "Andesito"),
				new Pair(SlimeBoots.Kind.IRON, AllItems.IRON_SLIME_BOOTS, Items.IRON_BOOTS, Items.IRON_INGOT, "Iron", "Ferro"),
				new Pair(SlimeBoots.Kind.GOLD, AllItems.GOLD_SLIME_BOOTS, Items.GOLDEN_BOOTS, Items.GOLD_INGOT, "Golden", "Ouro"),
				new Pair(SlimeBoots.Kind.COPPER, AllItems.COPPER_SLIME_BOOTS, Items.COPPER_BOOTS, Items.COPPER_INGOT, "Copper", "Cobre"),
				new Pair(SlimeBoots.Kind.DIAMOND, AllItems.DIAMOND_SLIME_BOOTS, Items.DIAMOND_BOOTS, Items.DIAMOND, "Diamond", "Diamante"),
				new Pair(SlimeBoots.Kind.NETHERITE, AllItems.NETHERITE_SLIME_BOOTS, Items.NETHERITE_BOOTS, Items.NETHERITE_INGOT, "Netherite", "Netherita"),
				new Pair(SlimeBoots.Kind.BRONZE, AllItems.BRONZE_SLIME_BOOTS, AllItems.BRONZE_BOOTS.get(), AllItems.BRONZE_INGOT.get(), "Bronze", "Bronze"),
				new Pair(SlimeBoots.Kind.PRISMATIC, AllItems.PRISMATIC_SLIME_BOOTS, AllItems.PRISMATIC_BOOTS.get(), AllItems.PRISMATIC_ALLOY.get(), "Prismatic", "Prismática"),
				new Pair(SlimeBoots.Kind.SHADOW_STEEL, AllItems.SHADOW_STEEL_SLIME_BOOTS, AllItems.SHADOW_STEEL_BOOTS.get(), AllItems.SHADOW_STEEL.get(), "Shadow Steel", "Aço Sombrio"),
				new Pair(SlimeBoots.Kind.REFINED_RADIANCE, AllItems.REFINED_RADIANCE_SLIME_BOOTS,
						AllItems.REFINED_RADIANCE_BOOTS.get(), AllItems.REFINED_RADIANCE.get(), "Refined Radiance", "Luz Refinada"));
	}

	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void slimeBootsOfEveryMetal(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();

		// ten pairs, one per material
		if (AllItems.ALL_SLIME_BOOTS.size() != 10)
			problems.add(AllItems.ALL_SLIME_BOOTS.size() + " pairs");

		// Each pair is compared with its own normal boots, so the expected numbers come from the
		// live items and not from constants.
		for (Pair pair : pairs()) {
			// The kind's id doubles as the item path, which is used for lang keys, textures and
			// item definitions below.
			String id = pair.kind.id;
			ItemStack boots = pair.boots.asStack();
			ItemStack normal = new ItemStack(pair.normal);

			// half the armour and toughness of the normal boots, the same knockback resistance
			double armor = attribute(boots, EquipmentSlotGroup.FEET, Attributes.ARMOR);
			double normalArmor = attribute(normal, EquipmentSlotGroup.FEET, Attributes.ARMOR);
			if (Math.abs(armor - normalArmor / 2) > 1.0E-6)
				problems.add(id + " armour " + armor + " (normal " + normalArmor + ")");

			double toughness = attribute(boots, EquipmentSlotGroup.FEET, Attributes.ARMOR_TOUGHNESS);
			double normalToughness = attribute(normal, EquipmentSlotGroup.FEET, Attributes.ARMOR_TOUGHNESS);
			if (Math.abs(toughness - normalToughness / 2) > 1.0E-6)
				problems.add(id + " toughness " + toughness);

			// Knockback resistance is compared unhalved, so it must match the normal boots exactly
			// within the tolerance.
			if (Math.abs(attribute(boots, EquipmentSlotGroup.FEET, Attributes.KNOCKBACK_RESISTANCE)
					- attribute(normal, EquipmentSlotGroup.FEET, Attributes.KNOCKBACK_RESISTANCE)) > 1.0E-6)
				problems.add(id + " knockback resistance");

			// half the durability, floored
			if (boots.getMaxDamage() != (int) Math.floor(normal.getMaxDamage() * 0.5))
				problems.add(id + " durability " + boots.getMaxDamage() + " (normal " + normal.getMaxDamage() + ")");

			// and no fall damage at all: the slime eats it
			if (attribute(boots, EquipmentSlotGroup.FEET, Attributes.FALL_DAMAGE_MULTIPLIER) != -1.0)
				problems.add(id + " fall damage");

			// repaired by their own material, as regular boots
			if (!repairs(boots, new ItemStack(pair.repair)))
				problems.add(id + " not repaired with " + pair.repair);

			// the normal piece's enchantability, fire resistance and rarity
			Enchantable enchantable = boots.get(DataComponents.ENCHANTABLE);
			// When either stack has no ENCHANTABLE component, the pair is reported rather than
			// compared.
			Enchantable normalEnchantable = normal.get(DataComponents.ENCHANTABLE);
			if (enchantable == null || normalEnchantable == null
					|| enchantable.value() != normalEnchantable.value())
				problems.add(id + " enchantability");
			// Only whether the component is present is compared, not which damage it resists.
			if (boots.has(DataComponents.DAMAGE_RESISTANT) != normal.has(DataComponents.DAMAGE_RESISTANT))
				problems.add(id + " fire resistance");
			if (boots.getRarity() != normal.getRarity())
				problems.add(id + " rarity " + boots.getRarity());

			// counted as boots by vanilla's own armour checks, and as slime boots by the mod's
			if (!boots.is(ItemTags.FOOT_ARMOR))
				problems.add(id + " not #foot_armor");
			if (!SlimeBoots.isSlimeBoots(boots))
				problems.add(id + " not slime boots");

			// the equipment asset named after the material, except andesite, which uses "slime"
			String asset = pair.kind == SlimeBoots.Kind.ANDESITE ? "slime" : id.replace("_boots", "");
			Equippable equippable = boots.get(DataComponents.EQUIPPABLE);
			if (equippable == null || equippable.slot() != EquipmentSlot.FEET
					|| !equippable.assetId().map(key -> key.identifier().toString()).orElse("")
							.equals("workling:" + asset))
				problems.add(id + " equippable " + equippable);
			// All four files must exist: the equipment definition, the worn texture, the inventory
			// texture and the item definition.
			if (!exists("/assets/workling/equipment/" + asset + ".json")
					|| !exists("/assets/workling/textures/entity/equipment/humanoid/" + asset + ".png")
					|| !exists("/assets/workling/textures/item/" + id + ".png")
					|| !exists("/assets/workling/items/" + id + ".json"))
				problems.add(id + " assets");

			// For the iron pair the expected texts are "Iron Slime Boots" and "Botas de Slime de
			// Ferro".
			langs(problems, "item.workling." + id, pair.en + " Slime Boots",
					"Botas de Slime de " + pair.pt);

			// and a tooltip summary of their own
			if (!json("/assets/workling/lang/pt_br.json").has("item.workling." + id + ".tooltip.summary"))
				problems.add(id + " tooltip");
		}

		// netherite slime boots resist fire, as netherite boots do
		if (!new ItemStack(Items.NETHERITE_BOOTS).has(DataComponents.DAMAGE_RESISTANT)
				|| !AllItems.NETHERITE_SLIME_BOOTS.asStack().has(DataComponents.DAMAGE_RESISTANT))
			problems.add("netherite slime boots burn");

		finish(helper, problems);
	}

	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void slimeBootsRecipes(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		ServerLevel level = helper.getLevel();

		// the A_A / S_S pair made on a live server, one of every material
		ItemStack slime = new ItemStack(Items.SLIME_BALL);
		// Each pair except netherite must come out of its own two-row shaped recipe.
		for (Pair pair : pairs()) {
			if (pair.kind == SlimeBoots.Kind.NETHERITE)
				continue; // smithed from the diamond pair, as regular netherite boots are
			// The repair item doubles as the crafting material, so a pair whose recipe uses a
			// different ingredient fails here.
			ItemStack a = new ItemStack(pair.repair);
			// Row by row: material, empty, material on top, then slime ball, empty, slime ball
			// underneath. Exactly one boots item must result.
			ItemStack out = craft(level, 3, 2, List.of(
					a.copy(), ItemStack.EMPTY, a.copy(),
					slime.copy(), ItemStack.EMPTY, slime.copy()));
			if (!pair.boots.isIn(out) || out.getCount() != 1)
				problems.add(pair.kind.id + ": A_A / S_S made " + out);
		}

		// diamond slime boots + netherite ingot smith into the netherite pair
		Optional<RecipeHolder<?>> smithing = level.getServer().getRecipeManager()
				.byKey(ResourceKey.create(Registries.RECIPE, Workling.asResource("crafting/equipment/netherite_slime_boots_smithing")));
		if (smithing.isEmpty() || !(smithing.get().value() instanceof SmithingTransformRecipe))
			problems.add("no netherite smithing recipe");
		else {
			// The slots are given in template, base, addition order.
			SmithingRecipeInput input = new SmithingRecipeInput(
					new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE),
					AllItems.DIAMOND_SLIME_BOOTS.asStack(),
					new ItemStack(Items.NETHERITE_INGOT));
			SmithingTransformRecipe recipe = (SmithingTransformRecipe) smithing.get().value();
			// Short-circuiting means assemble only runs on an input that matched.
			if (!recipe.matches(input, level) || !AllItems.NETHERITE_SLIME_BOOTS.isIn(recipe.assemble(input)))
				problems.add("diamond slime boots + netherite ingot do not make the netherite pair");
		}

		finish(helper, problems);
	}

	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void slimeBootsCountAsTheirMaterial(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		// The slots below are changed one after another, so each check depends on every slot as
		// the steps before it left it, not only on the slot just set.
		ServerPlayer player = helper.makeMockServerPlayer(GameType.SURVIVAL);

		// slime boots count as the boots to the full-set checks: shadow steel + slime boots is
		// full shadow steel, and radiance + slime boots is full radiance
		player.setItemSlot(EquipmentSlot.HEAD, AllItems.SHADOW_STEEL_HELMET.asStack());
		player.setItemSlot(EquipmentSlot.CHEST, AllItems.SHADOW_STEEL_CHESTPLATE.asStack());
		player.setItemSlot(EquipmentSlot.LEGS, AllItems.SHADOW_STEEL_LEGGINGS.asStack());
		player.setItemSlot(EquipmentSlot.FEET, AllItems.SHADOW_STEEL_SLIME_BOOTS.asStack());
		if (!ArmorSets.fullShadowSteel(player))
			problems.add("shadow steel set with slime boots");

		// slime boots of another material do not complete the set
		player.setItemSlot(EquipmentSlot.FEET, AllItems.REFINED_RADIANCE_SLIME_BOOTS.asStack());
		if (ArmorSets.fullShadowSteel(player))
			problems.add("shadow steel set with radiance boots");

		player.setItemSlot(EquipmentSlot.HEAD, AllItems.REFINED_RADIANCE_HELMET.asStack());
		player.setItemSlot(EquipmentSlot.CHEST, AllItems.REFINED_RADIANCE_CHESTPLATE.asStack());
		player.setItemSlot(EquipmentSlot.LEGS, AllItems.REFINED_RADIANCE_LEGGINGS.asStack());
		if (!RadianceArmor.fullSet(player))
			problems.add("radiance set with slime boots");

		// the prismatic set, with slime boots or plain boots but not diamond slime boots
		player.setItemSlot(EquipmentSlot.HEAD, AllItems.PRISMATIC_HELMET.asStack());
		player.setItemSlot(EquipmentSlot.CHEST, AllItems.PRISMATIC_CHESTPLATE.asStack());
		player.setItemSlot(EquipmentSlot.LEGS, AllItems.PRISMATIC_LEGGINGS.asStack());
		player.setItemSlot(EquipmentSlot.FEET, AllItems.PRISMATIC_SLIME_BOOTS.asStack());
		if (!ArmorSets.fullPrismatic(player))
			problems.add("prismatic set with slime boots");
		player.setItemSlot(EquipmentSlot.FEET, AllItems.PRISMATIC_BOOTS.asStack());
		if (!ArmorSets.fullPrismatic(player))
			problems.add("prismatic set with boots");
		// Diamond slime boots with three prismatic pieces must not count as the prismatic set.
		player.setItemSlot(EquipmentSlot.FEET, AllItems.DIAMOND_SLIME_BOOTS.asStack());
		if (ArmorSets.fullPrismatic(player))
			problems.add("prismatic set with diamond boots");

		// prismatic slime boots alone count as prismatic for the endermen
		for (EquipmentSlot slot : new EquipmentSlot[] { EquipmentSlot.HEAD, EquipmentSlot.CHEST,
				EquipmentSlot.LEGS })
			player.setItemSlot(slot, ItemStack.EMPTY);

		player.setItemSlot(EquipmentSlot.FEET, AllItems.PRISMATIC_SLIME_BOOTS.asStack());
		if (!ShadowOreEndermen.wearsPrismatic(player))
			problems.add("prismatic slime boots do not count for the endermen");

		// the gold slime boots calm the piglins, the iron ones do not
		player.setItemSlot(EquipmentSlot.FEET, AllItems.GOLD_SLIME_BOOTS.asStack());
		if (!PiglinAi.isWearingSafeArmor(player))
			problems.add("gold slime boots do not calm piglins");
		player.setItemSlot(EquipmentSlot.FEET, AllItems.IRON_SLIME_BOOTS.asStack());
		if (PiglinAi.isWearingSafeArmor(player))
			problems.add("iron slime boots calm piglins");

		// every pair is worn as slime boots; plain iron boots are not
		for (ItemEntry<Item> entry : AllItems.ALL_SLIME_BOOTS) {
			player.setItemSlot(EquipmentSlot.FEET, entry.asStack());
			if (!SlimeBoots.isWearing(player))
				problems.add(entry.getId() + " not worn as slime boots");
		}
		player.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_BOOTS));
		if (SlimeBoots.isWearing(player))
			problems.add("iron boots bounce");

		finish(helper, problems);
	}

	// ---- shadow steel / refined radiance weapons --------------------------------------

	/** sword, axe, spear, pickaxe, shovel, hoe: the order of the tags checked below. */
	private static final String[] TOOLS = { "sword", "axe", "spear", "pickaxe", "shovel", "hoe" };

	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void shadowSteelAndRadianceWeapons(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		ServerLevel level = helper.getLevel();

		// the tool materials themselves, and the prismatic one above them
		if (AllToolMaterials.SHADOW_STEEL.durability() != 2539
				|| AllToolMaterials.SHADOW_STEEL.speed() != 10.0F
				|| AllToolMaterials.SHADOW_STEEL.attackDamageBonus() != 5.0F
				|| AllToolMaterials.SHADOW_STEEL.enchantmentValue() != 17
				|| AllToolMaterials.REFINED_RADIANCE.durability() != 2539)
			problems.add("shadow / radiance material");
		if (AllToolMaterials.PRISMATIC.durability() != 3047
				|| AllToolMaterials.PRISMATIC.speed() != 11.0F
				|| AllToolMaterials.PRISMATIC.attackDamageBonus() != 6.0F
				|| AllToolMaterials.PRISMATIC.enchantmentValue() != 19)
			problems.add("prismatic material");

		// total attack damage of sword, axe, pickaxe, shovel and hoe
		double[] between = { 9, 11, 7, 7.5, 1 };
		double[] prismatic = { 10, 12, 8, 8.5, 1 };
		ItemEntry<?>[][] sets = { { AllItems.SHADOW_STEEL_SWORD, AllItems.SHADOW_STEEL_AXE,
				AllItems.SHADOW_STEEL_PICKAXE, AllItems.SHADOW_STEEL_SHOVEL, AllItems.SHADOW_STEEL_HOE },
				{ AllItems.REFINED_RADIANCE_SWORD, AllItems.REFINED_RADIANCE_AXE,
						AllItems.REFINED_RADIANCE_PICKAXE, AllItems.REFINED_RADIANCE_SHOVEL, AllItems.REFINED_RADIANCE_HOE },
				{ AllItems.PRISMATIC_SWORD, AllItems.PRISMATIC_AXE, AllItems.PRISMATIC_PICKAXE,
						AllItems.PRISMATIC_SHOVEL, AllItems.PRISMATIC_HOE } };
		for (int set = 0; set < 3; set++)
			for (int i = 0; i < 5; i++) {
				ItemStack stack = sets[set][i].asStack();
				// as displayed: base plus bonus, the fist's 1 included
				double shown = 1 + attribute(stack, EquipmentSlotGroup.MAINHAND, Attributes.ATTACK_DAMAGE);
				double want = (set == 2 ? prismatic : between)[i];
				if (Math.abs(shown - want) > 1.0E-4)
					problems.add(sets[set][i].getId().getPath() + " damage " + shown + " (want " + want + ")");
			}

		// spears: shadow steel strictly between netherite and prismatic
		double netheriteSpear = attribute(new ItemStack(Items.NETHERITE_SPEAR), EquipmentSlotGroup.MAINHAND, Attributes.ATTACK_DAMAGE);
		double shadowSpear = attribute(AllItems.SHADOW_STEEL_SPEAR.asStack(), EquipmentSlotGroup.MAINHAND, Attributes.ATTACK_DAMAGE);
		double prismaticSpear = attribute(AllItems.PRISMATIC_SPEAR.asStack(), EquipmentSlotGroup.MAINHAND, Attributes.ATTACK_DAMAGE);
		if (!(netheriteSpear < shadowSpear && shadowSpear < prismaticSpear))
			problems.add("spear damage " + netheriteSpear + " / " + shadowSpear + " / " + prismaticSpear);

		// models, textures, lang and a crafting recipe each, and the vanilla tool tags
		String[] materials = { "shadow_steel", "refined_radiance" };
		String[] en = { "Shadow Steel", "Refined Radiance" };
		String[] pt = { "Aço Sombrio", "Luz Refinada" };
		String[] toolEn = { "Sword", "Axe", "Spear", "Pickaxe", "Shovel", "Hoe" };
		String[] toolPt = { "Espada", "Machado", "Lança", "Picareta", "Pá", "Enxada" };
		List<TagKey<Item>> tags = List.of(ItemTags.SWORDS, ItemTags.AXES, ItemTags.SPEARS,
				ItemTags.PICKAXES, ItemTags.SHOVELS, ItemTags.HOES);

		// Indexed by m, alongside materials, en and pt.
		Item[] repair = { AllItems.SHADOW_STEEL.get(), AllItems.REFINED_RADIANCE.get() };
		for (int m = 0; m < 2; m++)
			for (int t = 0; t < TOOLS.length; t++) {
				String id = materials[m] + "_" + TOOLS[t];
				// An id not in the registry yields an empty stack here (the item registry falls
				// back to air). It is then reported, and its other checks are skipped.
				ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Workling.asResource(id)));
				if (stack.isEmpty()) {
					problems.add("no item " + id);
					continue;
				}
				// All twelve items, spears included, must have 2539 durability.
				if (stack.getMaxDamage() != 2539)
					problems.add(id + " durability " + stack.getMaxDamage());
				if (!stack.is(tags.get(t)))
					problems.add(id + " tag");
				// rare and fire resistant
				if (stack.getRarity() != Rarity.RARE || !stack.has(DataComponents.DAMAGE_RESISTANT))
					problems.add(id + " rarity / fire");
				if (!repairs(stack, new ItemStack(repair[m])))
					problems.add(id + " repair");

				if (!recipe(level, "crafting/tools/" + id))
					problems.add("no recipe " + id);
				if (!exists("/assets/workling/textures/item/" + id + ".png")
						|| !exists("/assets/workling/items/" + id + ".json")
						|| !exists("/assets/workling/models/item/" + id + ".json"))
					problems.add(id + " assets");

				// For m = 0 and t = 0 the expected texts are "Shadow Steel Sword" and "Espada de
				// Aço Sombrio".
				langs(problems, "item.workling." + id, en[m] + " " + toolEn[t], toolPt[t] + " de " + pt[m]);
			}

		// the in-hand spear models and textures
		for (String m : materials)
			if (!exists("/assets/workling/models/item/" + m + "_spear_in_hand.json")
					|| !exists("/assets/workling/textures/item/" + m + "_spear_in_hand.png"))
				problems.add(m + " spear in hand");

		// the A / A / stick sword on a live server
		ItemStack s = AllItems.SHADOW_STEEL.asStack();
		ItemStack stick = new ItemStack(Items.STICK);
		// A single column, read top to bottom: shadow steel, shadow steel, stick.
		ItemStack sword = craft(level, 1, 3, List.of(s.copy(), s.copy(), stick.copy()));
		if (!AllItems.SHADOW_STEEL_SWORD.isIn(sword))
			problems.add("A / A / stick made " + sword);

		finish(helper, problems);
	}

	// ---- prismatic armor set ---------------------------------------------------------

	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void prismaticSetShimmer(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();

		// the shimmer waits for the whole set, the slime boots counting as the boots
		ItemStack head = AllItems.PRISMATIC_HELMET.asStack();
		ItemStack chest = AllItems.PRISMATIC_CHESTPLATE.asStack();
		ItemStack legs = AllItems.PRISMATIC_LEGGINGS.asStack();
		// Both the slime boots and the plain boots must complete the set with the same three other
		// pieces.
		if (!ArmorSets.fullPrismatic(head, chest, legs, AllItems.PRISMATIC_SLIME_BOOTS.asStack())
				|| !ArmorSets.fullPrismatic(head, chest, legs, AllItems.PRISMATIC_BOOTS.asStack()))
			problems.add("full set not recognised");
		// An empty leggings slot must break the set even though the other three pieces are
		// prismatic.
		if (ArmorSets.fullPrismatic(head, chest, ItemStack.EMPTY, AllItems.PRISMATIC_BOOTS.asStack()))
			problems.add("3 pieces shimmer");

		// eight frames a layer, every one there
		for (boolean leggings : new boolean[] { false, true })
			for (int f = 0; f < 8; f++) {
				// The frame's path is looked up under the mod's assets folder and its namespace is
				// dropped, so each of the 8 frames of both layers must be a real resource.
				Identifier id = PrismaticArmorGlow.frame(leggings, f);
				if (!exists("/assets/workling/" + id.getPath()))
					problems.add("missing " + id);
			}

		// and the animation wraps
		if (!PrismaticArmorGlow.frame(false, 8).equals(PrismaticArmorGlow.frame(false, 0)))
			problems.add("frames do not loop");

		finish(helper, problems);
	}

	// ---- white enderman --------------------------------------------------------------

	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void whiteEnderman(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();

		// Positions are relative to the test structure, and both mobs are spawned fresh so their
		// base attributes can be compared.
		WhiteEnderman white = helper.spawn(AllEntityTypes.WHITE_ENDERMAN.get(), new BlockPos(2, 1, 2),
				EntitySpawnReason.TRIGGERED);
		Enderman black = helper.spawn(EntityTypes.ENDERMAN, new BlockPos(4, 1, 4), EntitySpawnReason.TRIGGERED);

		// 1.5 times the ordinary enderman in health, melee and armour
		if (Math.abs(white.getAttributeValue(Attributes.MAX_HEALTH) - black.getAttributeValue(Attributes.MAX_HEALTH) * 1.5) > 1.0E-6
				|| Math.abs(white.getAttributeValue(Attributes.ATTACK_DAMAGE) - black.getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.5) > 1.0E-6
				|| Math.abs(white.getAttributeValue(Attributes.ARMOR) - black.getAttributeValue(Attributes.ARMOR) * 1.5) > 1.0E-6)
			problems.add("attributes " + white.getAttributeValue(Attributes.MAX_HEALTH) + " / "
					+ white.getAttributeValue(Attributes.ATTACK_DAMAGE));
		// Right after spawning, health must be exactly 60. Together with the ratio above, this
		// means the ordinary enderman's maximum health must be 40.
		if (white.getHealth() != 60.0F)
			problems.add("health " + white.getHealth());
		// the same size and eye height as the ordinary enderman
		if (white.getBbHeight() != black.getBbHeight() || white.getBbWidth() != black.getBbWidth()
				|| white.getEyeHeight() != black.getEyeHeight())
			problems.add("size");

		// a monster, not allowed in peaceful
		if (AllEntityTypes.WHITE_ENDERMAN.get().getCategory() != MobCategory.MONSTER
				|| AllEntityTypes.WHITE_ENDERMAN.get().isAllowedInPeaceful())
			problems.add("category / peaceful");
		// The spawn egg is found through the entity type, so the egg must be registered for this
		// exact type.
		if (SpawnEggItem.byId(AllEntityTypes.WHITE_ENDERMAN.get()).isEmpty())
			problems.add("no spawn egg");

		// spawns across the End, at weight 1
		JsonObject spawns = json("/data/workling/neoforge/biome_modifier/white_enderman_spawns.json");
		// The biome entry must be the plain tag string "#minecraft:is_end", and "spawners" is read
		// as one object whose weight is 1 and whose type is the white enderman. If the biome check
		// fails, the spawner fields are not read.
		if (!spawns.has("biomes") || !spawns.get("biomes").getAsString().equals("#minecraft:is_end")
				|| spawns.getAsJsonObject("spawners").get("weight").getAsInt() != 1
				|| !spawns.getAsJsonObject("spawners").get("type").getAsString().equals("workling:white_enderman"))
			problems.add("spawns " + spawns);

		// assets and lang
		for (String res : new String[] {
				"/assets/workling/textures/entity/white_enderman/white_enderman.png",
				"/assets/workling/textures/entity/white_enderman/white_enderman_eyes.png",
				"/assets/workling/textures/item/white_enderman_spawn_egg.png",
				"/assets/workling/items/white_enderman_spawn_egg.json" })
			if (!exists(res))
				problems.add("missing " + res);
		langs(problems, "entity.workling.white_enderman", "White Enderman", "Enderman Branco");
		langs(problems, "item.workling.white_enderman_spawn_egg", "White Enderman Spawn Egg", "Ovo Gerador de Enderman Branco");

		// Both mobs are removed before finishing, so they do not outlive the test.
		white.discard();
		black.discard();
		finish(helper, problems);
	}

	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void whiteEndermenGuardRawRadiance(WorklingGameTestHelper helper) {
		List<String> problems = new ArrayList<>();
		ServerLevel level = helper.getLevel();

		// the guarded blocks: the raw radiance block and the radiant end ore, not the shadow ore
		BlockPos ore = new BlockPos(1, 1, 1);
		// The ore itself is never placed; its absolute position is only given to the break events
		// below.
		BlockPos oreAbs = helper.absolutePos(ore);
		// Only the default states are checked: both radiance blocks must be guarded, and the
		// shadow ore must not be.
		if (!RadianceOreEndermen.guarded(AllBlocks.RAW_RADIANCE_BLOCK.getDefaultState())
				|| !RadianceOreEndermen.guarded(AllBlocks.RADIANT_END_ORE.getDefaultState()))
			problems.add("raw radiance not guarded");
		if (RadianceOreEndermen.guarded(AllBlocks.SHADOW_END_ORE.getDefaultState()))
			problems.add("shadow guarded by the white");

		ServerPlayer player = helper.makeMockServerPlayer(GameType.SURVIVAL);
		// The player stands between the two mobs, about 2.1 blocks from each in the horizontal
		// plane: the white one at (4, 1, 4) and the black one at (4, 1, 1).
		player.setPos(helper.absoluteVec(new Vec3(2.5, 1, 2.5)));
		WhiteEnderman white = helper.spawn(AllEntityTypes.WHITE_ENDERMAN.get(), new BlockPos(4, 1, 4),
				EntitySpawnReason.TRIGGERED);
		Enderman black = helper.spawn(EntityTypes.ENDERMAN, new BlockPos(4, 1, 1),
				EntitySpawnReason.TRIGGERED);

		// breaking the radiant end ore turns the white endermen on the player, not the black ones
		NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, oreAbs, AllBlocks.RADIANT_END_ORE.getDefaultState(), player));
		if (white.getTarget() != player || !white.isAngryAt(player, level))
			problems.add("white not hostile after radiance");
		if (black.getTarget() != null)
			problems.add("black hostile after radiance");

		// The white enderman's anger and target are cleared so the shadow ore step starts fresh;
		// otherwise the check that the white one is not hostile after the shadow ore would see the
		// earlier target.
		white.stopBeingAngry();
		white.setTarget(null);

		// and the shadow end ore turns the black ones, and only them
		NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, oreAbs, AllBlocks.SHADOW_END_ORE.getDefaultState(), player));
		if (black.getTarget() != player)
			problems.add("black not hostile after shadow");
		if (white.getTarget() != null)
			problems.add("white hostile after shadow");

		// Both mobs are now back to no target, so the final checks can only be failed by anger
		// from the boots step.
		black.stopBeingAngry();
		black.setTarget(null);

		// with prismatic slime boots on, neither kind is angered
		player.setItemSlot(EquipmentSlot.FEET, AllItems.PRISMATIC_SLIME_BOOTS.asStack());
		// Both anger methods are called directly and must each report 0 endermen angered while the
		// prismatic slime boots are worn.
		if (RadianceOreEndermen.angerNearbyWhiteEndermen(level, player) != 0
				|| ShadowOreEndermen.angerNearbyEndermen(level, player) != 0)
			problems.add("angered with prismatic slime boots");
		if (white.getTarget() != null || black.getTarget() != null)
			problems.add("targets with prismatic slime boots");

		// Both mobs are discarded before the result is reported.
		white.discard();
		black.discard();
		finish(helper, problems);
	}
}
