// Stand-in for Minecraft's PathNavigation: sends a mob to a place. No paths are found here: the mob walks straight
// toward it, stopped only by what it bumps into, until it stands within half a block of it.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.target = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        // Always true here; vanilla returns false when no path can be found.
        return true;
    }

    public boolean isDone() {
        return target == null;
    }

    public void stop() {
        target = null;
    }

    /** Sets the mob's horizontal motion toward the target, at most its movement speed a tick. */
    public void tick() {
        if (target == null)
            return;
        double dx = target.x - mob.getX();
        double dz = target.z - mob.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 0.5) {
            stop();
            return;
        }
        double step = Math.min(distance, speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        mob.setDeltaMovement(dx / distance * step, mob.getDeltaMovement().y, dz / distance * step);
    }
}
