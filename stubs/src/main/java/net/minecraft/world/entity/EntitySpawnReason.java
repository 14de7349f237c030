// Stand-in for Minecraft's EntitySpawnReason: why an entity was spawned.
package net.minecraft.world.entity;

/**
 * Fewer values than Minecraft, which also has spawner, breeding, structure and more.
 */
public enum EntitySpawnReason {
    NATURAL,
    SPAWN_ITEM_USE,
    COMMAND,
    TRIGGERED,
    EVENT,
    LOAD,
    MOB_SUMMONED
}
