/*
 * Bridges catnip's SuperByteBuffer to the submit-based renderer. capture copies the buffer's top
 * pose matrix at extract time. submit multiplies that matrix onto the current pose and queues this
 * object as custom geometry. render, called later by the collector, draws the buffer into the
 * given pose and consumer.
 */
package mod.workling.foundation.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.createmod.catnip.api.client.render.SuperByteBuffer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Matrix4f;

/**
 * A cached buffer as it stood at extract time, submitted later in the frame. The transforms are
 * copied, since the next extract resets the shared buffer.
 */
public class SuperByteBufferRenderState implements SubmitNodeCollector.CustomGeometryRenderer {

    public final SuperByteBuffer buffer;
    private final Matrix4f transforms;

    private SuperByteBufferRenderState(SuperByteBuffer buffer, Matrix4f transforms) {
        this.buffer = buffer;
        this.transforms = transforms;
    }

    public static SuperByteBufferRenderState capture(SuperByteBuffer buffer) {
        // Only the top pose matrix is copied; the buffer itself is kept as a reference.
        return new SuperByteBufferRenderState(buffer, new Matrix4f(buffer.getTransforms().last().pose()));
    }

    public void submit(PoseStack ms, RenderType renderType, SubmitNodeCollector collector) {
        ms.pushPose();
        // Multiplying on the right applies the captured transforms inside the current pose, as if
        // they had been pushed after it.
        ms.last().pose().mul(transforms);
        collector.submitCustomGeometry(ms, renderType, this);
        ms.popPose();
    }

    @Override
    public void render(PoseStack.Pose pose, VertexConsumer consumer) {
        // The captured matrix is already part of pose, so the buffer draws with the transforms it
        // had at capture time.
        buffer.renderInto(pose, consumer);
    }
}
