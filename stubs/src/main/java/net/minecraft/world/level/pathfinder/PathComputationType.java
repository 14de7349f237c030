// Stand-in for Minecraft's PathComputationType: whether a path is asked for walking, swimming or flying.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
    LAND,
    WATER,
    AIR
}
