// Stand-in for Minecraft's Equippable: the slot an item is worn in, its equip sound and its worn look.
package net.minecraft.world.item.equipment;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot, Holder<SoundEvent> equipSound, Optional<ResourceKey<EquipmentAsset>> assetId) {
    /** Saves the slot and asset; the sound is not kept. */
    public static final Codec<Equippable> CODEC = Codec.STRING.listOf().xmap(
            l -> new Equippable(EquipmentSlot.valueOf(l.get(0)), null,
                    l.size() > 1 ? Optional.of(ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.parse(l.get(1))))
                            : Optional.empty()),
            e -> e.assetId.map(key -> java.util.List.of(e.slot.name(), key.identifier().toString()))
                    .orElse(java.util.List.of(e.slot.name())));
}
