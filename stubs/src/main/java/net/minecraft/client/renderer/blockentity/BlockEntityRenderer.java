// Stand-in for Minecraft's BlockEntityRenderer: extracts a render state from a block entity, then submits it.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
    S createRenderState();

    /** Fills the light at the block; renderers add their own after calling this. */
    default void extractRenderState(T blockEntity, S state, float partialTick, Vec3 cameraPosition) {
        // Only the light is filled here; the game's version also records the block's position,
        // state and type.
        state.lightCoords = blockEntity.getLevel() == null ? 0
                : LightCoordsUtil.getLightCoords(blockEntity.getLevel(), blockEntity.getBlockPos());
    }

    void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera);
}
