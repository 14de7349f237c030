// Stand-in for Minecraft's Item: one kind of item, with the data components every stack of it starts with.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.DamageResistant;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");

    private final Map<DataComponentType<?>, Object> components;

    public Item(Properties properties) {
        // The id set through Properties is never read; Minecraft's Item constructor throws when no
        // id was set.
        this.components = Map.copyOf(properties.components);
    }

    /** The components a new stack of this item has. */
    public Map<DataComponentType<?>, Object> components() {
        return components;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    @Override
    public Item asItem() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private ResourceKey<Item> id;

        public Properties() {
            // A stack size of 64 and common rarity are the only defaults; Minecraft starts every
            // item with more components, such as empty enchantments and lore.
            stacksTo(64);
            rarity(Rarity.COMMON);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            return component(DataComponents.MAX_STACK_SIZE, maxStackSize);
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public Properties rarity(Rarity rarity) {
            return component(DataComponents.RARITY, rarity);
        }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        }

        public Properties fireResistant() {
            return component(DataComponents.DAMAGE_RESISTANT, new DamageResistant(DamageTypeTags.IS_FIRE));
        }

        public Properties repairable(TagKey<Item> items) {
            return component(DataComponents.REPAIRABLE, new Repairable(items));
        }

        public Properties enchantable(int value) {
            return component(DataComponents.ENCHANTABLE, new Enchantable(value));
        }

        /** Durability, armour, toughness and knockback resistance of the piece, worn in its slot. */
        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            Identifier id = Identifier.withDefaultNamespace("armor." + type.name().toLowerCase(Locale.ROOT));
            EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(type.getSlot());
            ItemAttributeModifiers.Builder modifiers = ItemAttributeModifiers.builder()
                    .add(Attributes.ARMOR, new AttributeModifier(id, material.defense().getOrDefault(type, 0),
                            AttributeModifier.Operation.ADD_VALUE), group)
                    .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, material.toughness(),
                            AttributeModifier.Operation.ADD_VALUE), group);
            if (material.knockbackResistance() > 0)
                modifiers.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, material.knockbackResistance(),
                        AttributeModifier.Operation.ADD_VALUE), group);
            return durability(type.getDurability(material.durability())).attributes(modifiers.build())
                    .enchantable(material.enchantmentValue()).repairable(material.repairIngredient())
                    .component(DataComponents.EQUIPPABLE, new Equippable(type.getSlot(), material.equipSound(),
                            Optional.of(material.assetId())));
        }

        /** A tool of the material: its durability and repair, and attack damage on top of the material's bonus. */
        public Properties tool(ToolMaterial material, float attackDamage, float attackSpeed) {
            // No tool component is added, so no mining speed or correct-tool rules follow from the
            // material, and the kinds below differ from a plain tool only by name; Minecraft gives
            // pickaxes, axes, shovels, hoes and swords their own tool rules.
            return durability(material.durability()).repairable(material.repairItems())
                    .enchantable(material.enchantmentValue())
                    .attributes(ItemAttributeModifiers.builder()
                            .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID,
                                    attackDamage + material.attackDamageBonus(), AttributeModifier.Operation.ADD_VALUE),
                                    EquipmentSlotGroup.MAINHAND)
                            .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, attackSpeed,
                                    AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                            .build());
        }

        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, attackDamage, attackSpeed);
        }

        public Properties spear(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, attackDamage, attackSpeed);
        }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, attackDamage, attackSpeed);
        }

        public Properties axe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, attackDamage, attackSpeed);
        }

        public Properties shovel(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, attackDamage, attackSpeed);
        }

        public Properties hoe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, attackDamage, attackSpeed);
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }

    /** Adds the item's own lines to its tooltip, below its name. */
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
    }

    /** Where a tooltip is shown. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    /** Whether stacks of the item shine; none does in this host, where nothing is enchanted. */
    public boolean isFoil(ItemStack stack) {
        // Minecraft makes an enchanted stack, or one with a glint override, shine.
        return false;
    }

    public InteractionResult use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player,
                                 net.minecraft.world.InteractionHand hand) {
        // Always passes; Minecraft's item starts eating a consumable and swaps an equippable into
        // its slot.
        return InteractionResult.PASS;
    }

    /**
     * The block the player looks at within 5 blocks, walked in steps of 1/64 block; liquids stop the look as the
     * fluid mode says. Missing everything gives the block at the end of the look.
     */
    protected static net.minecraft.world.phys.BlockHitResult getPlayerPOVHitResult(net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.level.ClipContext.Fluid fluid) {
        net.minecraft.world.phys.Vec3 eye = player.getEyePosition(), look = player.getViewVector(1.0f);
        net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.containing(eye);
        // Minecraft clips the look once against block and fluid shapes out to the player's
        // interaction range; here whole blocks that block motion stop it, the face is always UP,
        // and a miss is still a hit.
        for (int step = 0; step <= 5 * 64; step++) {
            pos = net.minecraft.core.BlockPos.containing(eye.add(look.scale(step / 64.0)));
            net.minecraft.world.level.material.FluidState state = level.getFluidState(pos);
            if (level.getBlockState(pos).blocksMotion() || !state.isEmpty()
                    && (fluid == net.minecraft.world.level.ClipContext.Fluid.ANY
                    || fluid == net.minecraft.world.level.ClipContext.Fluid.SOURCE_ONLY && state.isSource()))
                return new net.minecraft.world.phys.BlockHitResult(eye.add(look.scale(step / 64.0)),
                        net.minecraft.core.Direction.UP, pos, false);
        }
        return new net.minecraft.world.phys.BlockHitResult(eye.add(look.scale(5)), net.minecraft.core.Direction.UP, pos, false);
    }
}
