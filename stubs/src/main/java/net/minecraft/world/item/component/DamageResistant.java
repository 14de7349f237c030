// Stand-in for Minecraft's DamageResistant: the damage types an item entity of this item ignores.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

public record DamageResistant(TagKey<DamageType> types) {
    /**
     * Written as a bare id, not as Minecraft's map whose types field holds a tag.
     */
    public static final Codec<DamageResistant> CODEC = Identifier.CODEC.xmap(
            id -> new DamageResistant(TagKey.create(Registries.DAMAGE_TYPE, id)), r -> r.types.location());
}
