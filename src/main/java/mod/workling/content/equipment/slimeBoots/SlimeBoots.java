package mod.workling.content.equipment.slimeBoots;

import com.tterrag.registrate.util.entry.ItemEntry;

import java.util.Map;

import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.content.equipment.tool.AllArmorMaterials;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

import org.jetbrains.annotations.Nullable;

/** Boots that cancel fall damage at half the protection of their base tier, wear down for the
 *  damage they absorb, and make the wearer bounce. */
@EventBusSubscriber
public final class SlimeBoots {
    /** The Andesite Alloy tier. */
    public static final ArmorMaterial MATERIAL = Kind.ANDESITE.material;

    /**
     * Scales the base's boots armor and toughness.
     */
    public static final double PROTECTION = 0.5;
    /**
     * Scales the base's boots durability.
     */
    public static final double DURABILITY = 0.5;
    /** The bounce factor. */
    public static final double BOUNCE = 0.5;
    /** Caps the bounce speed once the fall gets fast. */
    public static final double MAX_BOUNCE_SPEED = 0.36;
    /** Durability points lost per point of damage the boots absorb. */
    public static final double WEAR_PER_DAMAGE = 0.25;

    /** Every slime-boots tier: half of its base's boots durability, armor and toughness, plus the
     *  base's knockback resistance. Only the Andesite tier has its own repair tag; the others
     *  repair like their base. */
    public enum Kind {
        ANDESITE("slime_boots", AllArmorMaterials.ANDESITE_ALLOY, "slime", "repairs_slime_boots", false, false),
        IRON("iron_slime_boots", ArmorMaterials.IRON, "iron_slime", null, false, false),
        GOLD("gold_slime_boots", ArmorMaterials.GOLD, "gold_slime", null, false, false),
        COPPER("copper_slime_boots", ArmorMaterials.COPPER, "copper_slime", null, false, false),
        DIAMOND("diamond_slime_boots", ArmorMaterials.DIAMOND, "diamond_slime", null, false, false),
        NETHERITE("netherite_slime_boots", ArmorMaterials.NETHERITE, "netherite_slime", null, true, false),
        BRONZE("bronze_slime_boots", AllArmorMaterials.BRONZE, "bronze_slime", null, false, false),
        PRISMATIC("prismatic_slime_boots", AllArmorMaterials.PRISMATIC, "prismatic_slime", null, true, true),
        SHADOW_STEEL("shadow_steel_slime_boots", AllArmorMaterials.SHADOW_STEEL, "shadow_steel_slime", null, true, true),
        REFINED_RADIANCE("refined_radiance_slime_boots", AllArmorMaterials.REFINED_RADIANCE, "refined_radiance_slime", null, true, true);

        public final String id;
        public final ArmorMaterial base, material;
        public final boolean fireResistant, rare;

        Kind(String id, ArmorMaterial base, String asset, @Nullable String repairTag, boolean fireResistant, boolean rare) {
            this.id = id;
            this.base = base;
            this.fireResistant = fireResistant;
            this.rare = rare;
            // The material keeps the base's full durability, boots defense and toughness; the
            // halving is applied by armor(), toughness(), durability() and attributes(), not here.
            this.material = new ArmorMaterial(
                base.durability(),
                Map.of(ArmorType.BOOTS, base.defense().get(ArmorType.BOOTS)),
                base.enchantmentValue(),
                base.equipSound(),
                base.toughness(),
                base.knockbackResistance(),
                repairTag == null
                    ? base.repairIngredient()
                    : TagKey.create(Registries.ITEM, Workling.asResource(repairTag)),
                ResourceKey.create(EquipmentAssets.ROOT_ID, Workling.asResource(asset))
            );
        }

        public double armor() {
            return base.defense().get(ArmorType.BOOTS) * SlimeBoots.PROTECTION;
        }

        public double toughness() {
            return base.toughness() * SlimeBoots.PROTECTION;
        }

        public int durability() {
            // Boots durability of the base, halved and floored: 195 gives 97.
            return (int) Math.floor(ArmorType.BOOTS.getDurability(base.durability()) * SlimeBoots.DURABILITY);
        }

        /** @return the modifiers these boots carry: armor and toughness scaled by {@link SlimeBoots#PROTECTION},
         *  the base's knockback resistance if any, and a fall damage multiplier that cancels fall damage. */
        public ItemAttributeModifiers attributes() {
            EquipmentSlotGroup feet = EquipmentSlotGroup.FEET;
            // One id serves the armor, toughness and knockback modifiers; each sits on a different
            // attribute.
            Identifier modifier = Identifier.withDefaultNamespace("armor.boots");
            ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR, new AttributeModifier(modifier, armor(), AttributeModifier.Operation.ADD_VALUE), feet)
                .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(modifier, toughness(), AttributeModifier.Operation.ADD_VALUE), feet);
            // Tiers whose base has no knockback resistance carry no knockback modifier at all.
            if (base.knockbackResistance() > 0) {
                builder.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(modifier, base.knockbackResistance(), AttributeModifier.Operation.ADD_VALUE), feet);
            }
            // ADD_MULTIPLIED_TOTAL with -1 multiplies the final value by 1 + (-1) = 0, so fall
            // damage becomes zero.
            return builder
                .add(
                    Attributes.FALL_DAMAGE_MULTIPLIER,
                    new AttributeModifier(Workling.asResource("slime_boots_fall"), -1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
                    feet
                )
                .build();
        }

        public Item.Properties properties(Item.Properties p) {
            p.humanoidArmor(material, ArmorType.BOOTS).durability(durability()).attributes(attributes());
            if (fireResistant) p.fireResistant();
            if (rare) p.rarity(Rarity.RARE);
            return p;
        }
    }

    private SlimeBoots() {}

    /** Andesite-tier properties. */
    public static Item.Properties properties(Item.Properties p) {
        return Kind.ANDESITE.properties(p);
    }

    public static ItemAttributeModifiers attributes() {
        return Kind.ANDESITE.attributes();
    }

    /** @return the fall damage the boots absorb: the distance beyond the entity's safe fall
     *  distance times the multiplier, rounded down. Zero for fall-damage-immune entities. */
    public static int avoidedFallDamage(LivingEntity entity, double distance, float multiplier) {
        if (entity.is(EntityTypeTags.FALL_DAMAGE_IMMUNE)) return 0;
        // The small epsilon keeps a fall that lands exactly on a whole number from flooring one
        // short: distance 10, safe distance 3 and multiplier 1 give floor(7.000001) = 7.
        double power = distance + 1.0E-6 - entity.getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        // Falls within the safe distance give a negative power, clamped to 0.
        return Math.max(0, Mth.floor(power * multiplier));
    }

    /** @return durability lost for the absorbed damage; the fractional part is applied as a chance
     *  of one more point. */
    public static int wearFor(int protectedDamage, RandomSource random) {
        double wear = protectedDamage * WEAR_PER_DAMAGE;
        int whole = (int) Math.floor(wear);
        // For 7 absorbed damage the wear is 1.75: 1 point, plus a 75% chance of a second.
        return whole + (random.nextDouble() < wear - whole ? 1 : 0);
    }

    /** Wears the boots down on the server for the fall damage they absorb. */
    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        LivingEntity entity = event.getEntity();
        // Wear is rolled and applied only on the server, so the random part is decided once.
        if (entity.level().isClientSide() || !isWearing(entity)) return;

        int wear = wearFor(avoidedFallDamage(entity, event.getDistance(), event.getDamageMultiplier()), entity.getRandom());
        // A wear of 0 leaves the boots untouched.
        if (wear > 0) entity.getItemBySlot(EquipmentSlot.FEET).hurtAndBreak(wear, entity, EquipmentSlot.FEET);
    }

    /** Whether the entity wears any slime-boots tier on its feet. */
    public static boolean isWearing(LivingEntity entity) {
        return isSlimeBoots(entity.getItemBySlot(EquipmentSlot.FEET));
    }

    public static boolean isSlimeBoots(ItemStack stack) {
        for (ItemEntry<Item> entry : AllItems.ALL_SLIME_BOOTS) if (entry.isIn(stack)) return true;
        return false;
    }

    /** @return the bounce factor for {@code entity} landing on a block with factor {@code block}:
     *  raised (never lowered) to {@link #BOUNCE} for living entities wearing the boots. Beyond a
     *  fall speed of 0.72 the factor shrinks so the bounce speed stays at {@link #MAX_BOUNCE_SPEED}. */
    public static double bounciness(Entity entity, double block) {
        if (entity instanceof LivingEntity living && isWearing(living)) {
            // Positive when the entity is moving down.
            double fall = -entity.getDeltaMovement().y;
            // At a fall speed of 0.72 both branches give a bounce speed of 0.36; above it the
            // factor is 0.36 / fall, so a fall speed of 1.0 gets a factor of 0.36.
            double bounce = fall <= 0.72 ? BOUNCE : MAX_BOUNCE_SPEED / fall;
            // A block that is already bouncier keeps its own factor.
            return Math.max(block, bounce);
        }
        return block;
    }
}
