// Stand-in for Minecraft's ScheduledTickAccess: where block and fluid ticks are scheduled.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.Fluid;

public interface ScheduledTickAccess {
    void scheduleTick(BlockPos pos, Fluid fluid, int delay);
}
