// Stand-in for catnip's AnimationTickHolder: the client's animation clock, in ticks.
package net.createmod.catnip.api.client.animation;

import net.minecraft.client.Minecraft;

public final class AnimationTickHolder {
    private AnimationTickHolder() {}

    /** How far the frame being drawn is into the current tick. */
    public static float getPartialTicks() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft == null ? 0 : minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
    }

    /** The client level's ticks so far plus the frame's partial tick. */
    public static float getRenderTime() {
        Minecraft minecraft = Minecraft.getInstance();
        return (minecraft == null || minecraft.level == null ? 0 : minecraft.level.getGameTime()) + getPartialTicks();
    }
}
