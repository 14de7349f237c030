// Stand-in for Minecraft's SpawnPlacementTypes: the vanilla spawn placement kinds the mod uses.
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    /**
     * This placement has no check in this stub.
     */
    SpawnPlacementType ON_GROUND = new SpawnPlacementType() {};
}
