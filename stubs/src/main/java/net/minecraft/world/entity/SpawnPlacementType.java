// Stand-in for Minecraft's SpawnPlacementType: where a mob may spawn (on the ground, in water...).
package net.minecraft.world.entity;

/**
 * Vanilla's type checks positions; this one is empty.
 */
public interface SpawnPlacementType {
}
