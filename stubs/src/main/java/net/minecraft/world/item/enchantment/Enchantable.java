// Stand-in for Minecraft's Enchantable: how well an item takes enchantments.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

public record Enchantable(int value) {
    /**
     * Unlike Minecraft, zero or negative values are accepted.
     */
    public static final Codec<Enchantable> CODEC = Codec.INT.xmap(Enchantable::new, Enchantable::value);
}
