// Stand-in for Minecraft's EquipmentAsset: the worn look of equipment, named by key.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
