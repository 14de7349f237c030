// Stand-in for Minecraft's DamageType: a kind of damage.
package net.minecraft.world.damagesource;

/**
 * Holds only msgId; Minecraft's damage type also has scaling, exhaustion and effects.
 */
public record DamageType(String msgId) {
}
