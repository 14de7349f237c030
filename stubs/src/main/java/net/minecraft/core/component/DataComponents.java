// Stand-in for Minecraft's DataComponents: the vanilla item data components the mod uses.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DamageResistant;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
            b -> b.persistent(CustomData.CODEC));
    /**
     * Any int is read back, where Minecraft limits stack size to 1 through 99.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size",
            b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage",
            b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Integer> DAMAGE = register("damage",
            b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    /**
     * Saves the enum constant's own name, such as COMMON, where Minecraft writes the lowercase
     * serialized name.
     */
    public static final DataComponentType<Rarity> RARITY = register("rarity",
            b -> b.persistent(Codec.STRING.xmap(Rarity::valueOf, Rarity::name)));

    /**
     * Has no codec, so isTransient is true and it is never saved, unlike Minecraft, which saves
     * attribute modifiers.
     */
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers",
            b -> b);
    public static final DataComponentType<Equippable> EQUIPPABLE = register("equippable",
            b -> b.persistent(Equippable.CODEC));
    public static final DataComponentType<Enchantable> ENCHANTABLE = register("enchantable",
            b -> b.persistent(Enchantable.CODEC));
    public static final DataComponentType<Repairable> REPAIRABLE = register("repairable",
            b -> b.persistent(Repairable.CODEC));
    public static final DataComponentType<DamageResistant> DAMAGE_RESISTANT = register("damage_resistant",
            b -> b.persistent(DamageResistant.CODEC));

    public static final DataComponentType<Component> ITEM_NAME = register("item_name",
            b -> b.persistent(ComponentSerialization.CODEC));
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            b -> b.persistent(ComponentSerialization.CODEC));
    public static final DataComponentType<TypedEntityData<BlockEntityType<?>>> BLOCK_ENTITY_DATA = register(
            "block_entity_data", b -> b.persistent(TypedEntityData.codec(BuiltInRegistries.BLOCK_ENTITY_TYPE)));

    private DataComponents() {}

    public static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name),
                builder.apply(DataComponentType.builder()).build());
    }

    /**
     * No codec either, so it is never saved, unlike Minecraft's.
     */
    public static final DataComponentType<LodestoneTracker> LODESTONE_TRACKER = register("lodestone_tracker", b -> b);
}
