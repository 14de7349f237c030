// Stand-in for Blaze3D's RenderSystem: the render thread's global state.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.ProjectionType;

public final class RenderSystem {
    private RenderSystem() {}

    /** Frames are only recorded, always as the level's perspective camera would see them. */
    public static ProjectionType getProjectionType() {
        // Always perspective, unlike Blaze3D, which returns the projection that was last set.
        return ProjectionType.PERSPECTIVE;
    }
}
