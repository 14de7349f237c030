// Stand-in for Minecraft's ItemStack: an item, a count, and the data components changed from the item's own.
package net.minecraft.world.item;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    /** {"id", "count", "components": {id: value, "!id": {} for a removed one}}. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty())
                return DataResult.error(() -> "Empty stack");
            Map<String, T> map = new LinkedHashMap<>();
            map.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
            map.put("count", ops.createInt(stack.getCount()));
            Map<String, T> components = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<Object>> entry : stack.patch.entrySet()) {
                if (entry.getKey().isTransient())
                    continue;
                String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey()).toString();
                if (entry.getValue().isEmpty())
                    components.put("!" + id, ops.createMap(Map.of()));
                else
                    components.put(id, encode(ops, entry.getKey(), entry.getValue().get()));
            }
            if (!components.isEmpty())
                map.put("components", ops.createMap(components));
            return DataResult.success(ops.createMap(map));
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                // A missing id falls back to air and count takes any number here, where
                // Minecraft's codec rejects air or a missing id and keeps count within 1 to 99.
                Identifier id = Identifier.parse(ops.getStringValue(map.get("id")).result().orElse("air"));
                Item item = BuiltInRegistries.ITEM.getValue(id);
                if (item == null)
                    return DataResult.error(() -> "Unknown item " + id);
                int count = map.containsKey("count") ? ops.getNumberValue(map.get("count")).getOrThrow().intValue() : 1;
                ItemStack stack = new ItemStack(item, count);
                if (map.containsKey("components")) {
                    for (Map.Entry<String, T> entry : ops.getMap(map.get("components")).getOrThrow().entrySet()) {
                        boolean removed = entry.getKey().startsWith("!");
                        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(
                                Identifier.parse(removed ? entry.getKey().substring(1) : entry.getKey()));
                        if (type == null || type.isTransient())
                            continue;
                        stack.patch.put(type, removed ? Optional.empty()
                                : Optional.of(type.codec().parse(ops, entry.getValue()).getOrThrow()));
                    }
                }
                return DataResult.success(stack);
            });
        }
    };

    /** Writes an empty stack as an empty map. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            return stack.isEmpty() ? DataResult.success(ops.createMap(Map.of())) : CODEC.encodeStart(ops, stack);
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).result().filter(Map::isEmpty).isPresent() ? DataResult.success(EMPTY)
                    : CODEC.parse(ops, input);
        }
    };

    /** Sent as the NBT of {@link #OPTIONAL_CODEC}. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> ByteBufCodecs.COMPOUND_TAG.encode(buf,
                    (CompoundTag) OPTIONAL_CODEC.encodeStart(NbtOps.INSTANCE, stack).getOrThrow()),
            buf -> OPTIONAL_CODEC.parse(NbtOps.INSTANCE, (Tag) ByteBufCodecs.COMPOUND_TAG.decode(buf)).getOrThrow());

    @SuppressWarnings("unchecked")
    private static <T, V> T encode(DynamicOps<T> ops, DataComponentType<V> type, Object value) {
        return type.codec().encodeStart(ops, (V) value).getOrThrow();
    }

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Optional<Object>> patch = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? Items.AIR : item.asItem();
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.isInTag(tag, getItem());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<Object> changed = patch.get(type);
        return (T) (changed != null ? changed.orElse(null) : item.components().get(type));
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    public <T> T set(DataComponentType<T> type, T value) {
        T previous = get(type);
        if (value == null)
            remove(type);
        else
            patch.put(type, Objects.equals(value, item.components().get(type)) ? null : Optional.of(value));
        patch.values().removeIf(Objects::isNull);
        return previous;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T previous = get(type);
        if (item.components().containsKey(type))
            patch.put(type, Optional.empty());
        else
            patch.remove(type);
        return previous;
    }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) {
        return set(type, updater.apply(getOrDefault(type, fallback)));
    }

    /**
     * Falls back to 64 when the component is absent; Minecraft falls back to 1.
     */
    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 64);
    }

    /**
     * Ignores the unbreakable component, which in Minecraft makes an item not damageable.
     */
    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage()));
    }

    /** Wears the item down; at its durability it breaks. Creative players wear nothing. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Minecraft lets enchantments such as Unbreaking change the amount first; here the full
        // amount is always added.
        if (!isDamageableItem() || amount <= 0 || entity instanceof Player player && player.isCreative())
            return;
        int damage = getDamageValue() + amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            setDamageValue(0);
            entity.setItemSlot(slot, isEmpty() ? EMPTY : this);
        } else {
            setDamageValue(damage);
        }
    }

    /**
     * Minecraft raises the rarity of an enchanted stack, common and uncommon to rare and rare to
     * epic; here the component is returned as it is.
     */
    public Rarity getRarity() {
        return getOrDefault(DataComponents.RARITY, Rarity.COMMON);
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public void grow(int amount) {
        count += amount;
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty())
            return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    /** A stack of another item that keeps this stack's changed components. */
    public ItemStack transmuteCopy(ItemLike item, int count) {
        // No empty check here: Minecraft returns EMPTY for an empty stack, while this still builds
        // a stack of the given item and count.
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.patch.equals(b.patch);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    /** Takes up to {@code amount} items off this stack into a new stack with the same components. */
    public ItemStack split(int amount) {
        ItemStack taken = copyWithCount(Math.min(amount, getCount()));
        shrink(taken.getCount());
        return taken;
    }

    /** What stays in a crafting grid after crafting with this stack; no item of this host leaves anything. */
    public ItemStackTemplate getCraftingRemainder() {
        return null;
    }

    /** Uses up {@code amount} of the stack, unless the entity is a creative player. */
    public void consume(int amount, net.minecraft.world.entity.LivingEntity entity) {
        if (!(entity instanceof net.minecraft.world.entity.player.Player player && player.isCreative()))
            shrink(amount);
    }

    /** Tells the stack it was crafted; no item of this host reacts, and stats are not kept. */
    public void onCraftedBy(net.minecraft.world.entity.player.Player player, int amount) {
    }

    /** NeoForge's overloads for components registered through a deferred register. */
    public <T> T getOrDefault(java.util.function.Supplier<? extends DataComponentType<? extends T>> type, T fallback) {
        return getOrDefault(type.get(), fallback);
    }

    public <T> T set(java.util.function.Supplier<? extends DataComponentType<T>> type, T value) {
        return set(type.get(), value);
    }

    public <T> T get(java.util.function.Supplier<? extends DataComponentType<? extends T>> type) {
        return get(type.get());
    }

    /** Whether the stack shows the enchantment glint, as its item decides. */
    public boolean hasFoil() {
        // Minecraft first checks the enchantment glint override component; here only the item
        // decides.
        return getItem().isFoil(this);
    }

    /** The custom name, else the item name component, else the item's translated name. */
    public net.minecraft.network.chat.Component getHoverName() {
        if (has(DataComponents.CUSTOM_NAME))
            return get(DataComponents.CUSTOM_NAME);
        if (has(DataComponents.ITEM_NAME))
            return get(DataComponents.ITEM_NAME);
        net.minecraft.resources.Identifier id = BuiltInRegistries.ITEM.getKey(getItem());
        return net.minecraft.network.chat.Component.translatable("item." + id.getNamespace() + "." + id.getPath());
    }
}
