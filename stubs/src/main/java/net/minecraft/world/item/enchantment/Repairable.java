// Stand-in for Minecraft's Repairable: the items that repair an item.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Repairable(TagKey<Item> items) {
    /**
     * A bare id is read as an item tag, unlike Minecraft, where "#" marks a tag and single items
     * or lists may be given.
     */
    public static final Codec<Repairable> CODEC = Identifier.CODEC.xmap(
            id -> new Repairable(TagKey.create(Registries.ITEM, id)), r -> r.items.location());

    public boolean isValidRepairItem(ItemStack stack) {
        return stack.is(items);
    }
}
