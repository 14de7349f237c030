package mod.workling.foundation.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.api.client.render.SuperByteBuffer;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Hands out model buffers for renderers to transform and light, then capture with
 * {@link SuperByteBufferRenderState#capture}.
 */
public class CachedBufferer {

    /** A buffer of the partial model, fresh for each call, so no transform carries over to the next caller. */
    public static SuperByteBuffer partial(PartialModel partial, BlockState referenceState) {
        return new PartialBuffer(partial);
    }

    /** A partial model's buffer with the transforms and light set on it so far. */
    public static final class PartialBuffer implements SuperByteBuffer {

        public final PartialModel model;
        private final PoseStack transforms = new PoseStack();
        private int light;

        PartialBuffer(PartialModel model) {
            this.model = model;
        }

        @Override
        public PoseStack getTransforms() {
            return transforms;
        }

        @Override
        public SuperByteBuffer light(int packedLight) {
            light = packedLight;
            return this;
        }

        public int packedLight() {
            return light;
        }
    }
}
