// Stand-in for Minecraft's DismountHelper: whether a rider can step off onto a spot.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DismountHelper {
    private DismountHelper() {}

    /** A floor height from {@code Level.getBlockFloorHeight}: solid enough and not a full block above. */
    public static boolean isBlockFloorValid(double height) {
        return !Double.isInfinite(height) && height < 1.0;
    }

    /** Whether the passenger's box at {@code pos} is clear of blocks. */
    public static boolean canDismountTo(Level level, Vec3 pos, LivingEntity passenger, Pose pose) {
        // The pose is ignored and the current size used, and the world border is not checked,
        // unlike Minecraft.
        AABB box = passenger.getDimensions().makeBoundingBox(pos);
        return level.getBlockCollisions(passenger, box).stream().noneMatch(box::intersects);
    }
}
