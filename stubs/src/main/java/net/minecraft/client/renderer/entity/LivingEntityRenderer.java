// Stand-in for Minecraft's LivingEntityRenderer: submits a living entity's model, then its render layers, between
// NeoForge's RenderLivingEvent.Pre and Post.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState,
        M extends EntityModel<? super S>> extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<S, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.yRot = entity.getYRot();
        state.xRot = entity.getXRot();
    }

    /** Turns to the entity's heading and flips into model space; an invisible entity submits only its layers. */
    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        float partialTick = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(true);
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<T, S, M>(state, partialTick, poseStack)).isCanceled())
            return;
        poseStack.pushPose();
        // The game turns by the body's rotation rather than the head's, and also applies the
        // entity's scale, death tilt and sleeping pose.
        poseStack.rotateDegrees(Axis.YP, 180 - state.yRot);
        poseStack.scale(-1, -1, 1);
        poseStack.translate(0, -1.501, 0);
        // The overlay is always NO_OVERLAY here, so a hurt entity gets none of the red tint the
        // game gives it.
        if (!state.isInvisible)
            collector.submitModel(model, state, poseStack, model.renderType(getTextureLocation(state)),
                    state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        for (RenderLayer<S, M> layer : layers)
            layer.submit(poseStack, collector, state.lightCoords, state, state.yRot, state.xRot);
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<T, S, M>(state, partialTick, poseStack));
    }
}
