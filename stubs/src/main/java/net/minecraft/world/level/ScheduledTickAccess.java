// Stand-in for Minecraft's ScheduledTickAccess: where block and fluid ticks are scheduled.
package net.minecraft.world.level;

public interface ScheduledTickAccess {
}
