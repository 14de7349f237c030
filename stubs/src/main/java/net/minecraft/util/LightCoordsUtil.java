// Stand-in for Minecraft's LightCoordsUtil: packed block and sky light, as renderers take it.
package net.minecraft.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class LightCoordsUtil {
    private LightCoordsUtil() {}

    /**
     * Light is not simulated: a position in air gets full sky light, one inside a block none, and nothing gives block
     * light. Block light sits in bits 4-7, sky light in bits 20-23.
     */
    public static int getLightCoords(Level level, BlockPos pos) {
        return level.getBlockState(pos).isAir() ? 15 << 20 : 0;
    }
}
