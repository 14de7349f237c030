// Stand-in for Minecraft's AttackIndicatorStatus: where the attack cooldown indicator is drawn.
package net.minecraft.client;

/**
 * Vanilla also has an OFF value, which this stub lacks.
 */
public enum AttackIndicatorStatus {
    CROSSHAIR,
    HOTBAR
}
