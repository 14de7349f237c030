// Stand-in for catnip's SuperByteBuffer: a cached model buffer that renderers transform and light before drawing.
package net.createmod.catnip.api.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface SuperByteBuffer {
    /** The transforms applied to the model when it is drawn. */
    PoseStack getTransforms();

    SuperByteBuffer light(int packedLight);

    /** Writes the model, transformed and lit, into {@code builder} at {@code pose}. */
    void renderInto(PoseStack.Pose pose, VertexConsumer builder);
}
