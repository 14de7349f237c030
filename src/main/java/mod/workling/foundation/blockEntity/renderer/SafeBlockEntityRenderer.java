/*
 * Splits rendering into two phases with a guard between them. extractRenderState copies what it
 * needs from the block entity into a state object and records in safe whether that was allowed;
 * submit later draws from that state alone. Both entry points are final, so subclasses implement
 * only extractSafe and submitSafe, which run only when the block entity had a level and was not
 * removed at extract time.
 */
package mod.workling.foundation.blockEntity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * A block entity renderer that skips block entities it cannot safely draw: those without a level
 * and those already removed.
 */
public abstract class SafeBlockEntityRenderer<T extends BlockEntity, S extends SafeBlockEntityRenderer.SafeRenderState>
    implements BlockEntityRenderer<T, S> {

    public static class SafeRenderState extends BlockEntityRenderState {

        /** Whether extractSafe filled this state, so submitSafe may draw it. */
        public boolean safe;
    }

    @Override
    public final void extractRenderState(T be, S state, float partialTicks, Vec3 cameraPosition) {
        // The light is filled first, so extractSafe can read it.
        BlockEntityRenderer.super.extractRenderState(be, state, partialTicks, cameraPosition);
        // When this is false, extractSafe is skipped and the state's own fields are left unfilled;
        // submit does not draw them, because it checks the same flag.
        state.safe = be.hasLevel() && !be.isRemoved();
        if (state.safe)
            extractSafe(be, state, partialTicks, cameraPosition);
    }

    @Override
    public final void submit(S state, PoseStack ms, SubmitNodeCollector collector, CameraRenderState camera) {
        // Only the flag is checked here, since submit gets the state but never the block entity.
        if (state.safe)
            submitSafe(state, ms, collector, camera);
    }

    protected abstract void extractSafe(T be, S state, float partialTicks, Vec3 cameraPosition);

    protected abstract void submitSafe(S state, PoseStack ms, SubmitNodeCollector collector, CameraRenderState camera);
}
