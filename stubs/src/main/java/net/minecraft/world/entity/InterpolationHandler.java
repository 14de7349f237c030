// Stand-in for Minecraft's InterpolationHandler: eases a client copy toward the positions its server sends.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public interface InterpolationHandler {
    void interpolateTo(Vec3 pos, float yRot, float xRot);

    /** One client tick of easing. */
    void interpolate();
}
