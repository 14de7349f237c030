// Stand-in for Minecraft's LinearInterpolationHandler: covers an equal share of the way to the target each tick.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class LinearInterpolationHandler implements InterpolationHandler {
    private final Entity entity;
    private final int steps;
    private Vec3 target;
    private float yRot, xRot;
    private int left;

    private LinearInterpolationHandler(Entity entity, int steps) {
        this.entity = entity;
        this.steps = steps;
    }

    public static LinearInterpolationHandler create(Entity entity, int steps) {
        return new LinearInterpolationHandler(entity, steps);
    }

    @Override
    public void interpolateTo(Vec3 pos, float yRot, float xRot) {
        this.target = pos;
        this.yRot = yRot;
        this.xRot = xRot;
        this.left = steps;
    }

    @Override
    public void interpolate() {
        if (left <= 0)
            return;
        float share = 1.0f / left--;
        entity.setPos(entity.position().add(target.subtract(entity.position()).scale(share)));
        entity.setYRot(entity.getYRot() + Mth.wrapDegrees(yRot - entity.getYRot()) * share);
        entity.setXRot(entity.getXRot() + (xRot - entity.getXRot()) * share);
    }
}
