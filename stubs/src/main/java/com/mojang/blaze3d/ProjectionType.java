// Stand-in for Blaze3D's ProjectionType: how the camera projects, and how it nudges layered geometry toward the eye.
package com.mojang.blaze3d;

import org.joml.Matrix4f;

public enum ProjectionType {
    /**
     * Has no ORTHOGRAPHIC constant, unlike Minecraft's ProjectionType, which has one.
     */
    PERSPECTIVE;

    /** Shrinks the matrix a little about the eye, so what it draws sorts in front of coplanar geometry. */
    public void applyLayeringTransform(Matrix4f matrix, float distance) {
        matrix.scale(1 - distance / 4096);
    }
}
