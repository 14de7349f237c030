// Stand-in for Minecraft's PartPose: where a model part sits in its parent; only the untransformed pose is used.
package net.minecraft.client.model.geom;

public final class PartPose {
    public static final PartPose ZERO = new PartPose();

    private PartPose() {}
}
