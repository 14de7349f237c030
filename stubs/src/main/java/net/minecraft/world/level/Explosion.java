// Stand-in for Minecraft's Explosion: an explosion an entity may be asked to ignore; none are simulated.
package net.minecraft.world.level;

public interface Explosion {
}
