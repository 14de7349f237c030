// Stand-in for Flywheel's TransformStack: fluent block-space transforms over a pose stack.
package dev.engine_room.flywheel.lib.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

public final class TransformStack {
    private final PoseStack poseStack;

    private TransformStack(PoseStack poseStack) {
        this.poseStack = poseStack;
    }

    public static TransformStack of(PoseStack poseStack) {
        return new TransformStack(poseStack);
    }

    public TransformStack translate(float x, float y, float z) {
        poseStack.translate(x, y, z);
        return this;
    }

    /** Moves to the block's centre, so the rotations that follow turn about it. */
    public TransformStack center() {
        return translate(0.5f, 0.5f, 0.5f);
    }

    public TransformStack uncenter() {
        return translate(-0.5f, -0.5f, -0.5f);
    }

    public TransformStack rotateXDegrees(float degrees) {
        poseStack.rotateDegrees(Axis.XP, degrees);
        return this;
    }

    public TransformStack rotateYDegrees(float degrees) {
        poseStack.rotateDegrees(Axis.YP, degrees);
        return this;
    }
}
