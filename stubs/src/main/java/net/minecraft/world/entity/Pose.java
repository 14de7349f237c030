// Stand-in for Minecraft's Pose: an entity's body pose; this host knows standing only.
package net.minecraft.world.entity;

/**
 * Vanilla has many more poses.
 */
public enum Pose {
    STANDING
}
