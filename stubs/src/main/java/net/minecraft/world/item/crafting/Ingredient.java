// Stand-in for Minecraft's Ingredient: the items one recipe slot accepts, named by id or "#tag".
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    /**
     * Unlike Minecraft, the codec takes only one string, an item id or "#tag", not a list of
     * items. An ingredient of several items is encoded as its first item alone.
     */
    public static final Codec<Ingredient> CODEC = Codec.STRING.xmap(Ingredient::parse, Ingredient::toString);

    private final List<Item> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Stream.of(items).map(ItemLike::asItem).toList(), null);
    }

    private static Ingredient parse(String id) {
        return id.startsWith("#") ? new Ingredient(List.of(), TagKey.create(Registries.ITEM, Identifier.parse(id.substring(1))))
                : of(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)));
    }

    @Override
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && (tag != null ? stack.is(tag) : items.contains(stack.getItem()));
    }

    public Stream<Holder<Item>> items() {
        Stream<Item> found = tag == null ? items.stream()
                : BuiltInRegistries.ITEM.stream().filter(item -> BuiltInRegistries.ITEM.isInTag(tag, item));
        return found.map(Holder::direct);
    }

    @Override
    public String toString() {
        return tag != null ? "#" + tag.location() : BuiltInRegistries.ITEM.getKey(items.getFirst()).toString();
    }
}
