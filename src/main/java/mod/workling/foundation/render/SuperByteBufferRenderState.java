package mod.workling.foundation.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.api.client.render.SuperByteBuffer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Matrix4f;

/**
 * A buffer as it was when captured: its model, transforms and light. Drawing happens after the frame is
 * submitted, so the buffer itself may be lit and moved again for another draw in the meantime.
 */
public final class SuperByteBufferRenderState implements SubmitNodeCollector.CustomGeometryRenderer {

    public final PartialModel model;
    public final Matrix4f transforms;
    public final int light;

    private SuperByteBufferRenderState(PartialModel model, Matrix4f transforms, int light) {
        this.model = model;
        this.transforms = transforms;
        this.light = light;
    }

    /** Takes a buffer from {@link CachedBufferer}. */
    public static SuperByteBufferRenderState capture(SuperByteBuffer buffer) {
        CachedBufferer.PartialBuffer partial = (CachedBufferer.PartialBuffer) buffer;
        return new SuperByteBufferRenderState(partial.model, new Matrix4f(partial.getTransforms().last().pose()),
                partial.packedLight());
    }

    /** Submits the captured model at the pose, moved by its own transforms. */
    public void submit(PoseStack ms, RenderType renderType, SubmitNodeCollector collector) {
        ms.pushPose();
        ms.last().pose().mul(transforms);
        collector.submitCustomGeometry(ms, renderType, this);
        ms.popPose();
    }
}
