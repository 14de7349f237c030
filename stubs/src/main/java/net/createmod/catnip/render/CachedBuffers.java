// Stand-in for catnip's CachedBuffers: one buffer for each partial model and block state, handed out with its
// transforms reset. Models are not baked here, so a buffer draws nothing.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.api.client.render.SuperByteBuffer;
import net.minecraft.world.level.block.state.BlockState;

public final class CachedBuffers {
    private static final Map<List<Object>, Buffer> CACHE = new HashMap<>();

    private CachedBuffers() {}

    public static SuperByteBuffer partial(PartialModel partial, BlockState referenceState) {
        Buffer buffer = CACHE.computeIfAbsent(List.of(partial, referenceState), key -> new Buffer());
        buffer.transforms = new PoseStack();
        return buffer;
    }

    private static final class Buffer implements SuperByteBuffer {
        private PoseStack transforms;

        @Override
        public PoseStack getTransforms() {
            return transforms;
        }

        /** Light is not simulated. */
        @Override
        public SuperByteBuffer light(int packedLight) {
            return this;
        }

        @Override
        public void renderInto(PoseStack.Pose pose, VertexConsumer builder) {
        }
    }
}
