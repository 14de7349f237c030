// Stand-in for Blaze3D's PoseStack: a stack of model-view matrices that renderers push, transform and pop.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(new Matrix4f()));
    }

    public void pushPose() {
        poses.addLast(new Pose(new Matrix4f(last().pose())));
    }

    public void popPose() {
        poses.removeLast();
    }

    public Pose last() {
        return poses.getLast();
    }

    public void translate(double x, double y, double z) {
        last().pose().translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        last().pose().scale(x, y, z);
    }

    public void rotateDegrees(Axis axis, float degrees) {
        last().pose().rotate(axis.rotationDegrees(degrees));
    }

    /**
     * Holds no normal matrix, unlike Blaze3D's pose, which keeps one that scaling and rotation
     * update.
     */
    public record Pose(Matrix4f pose) {
    }
}
