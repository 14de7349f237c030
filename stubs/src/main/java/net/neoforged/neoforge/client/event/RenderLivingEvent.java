// Stand-in for NeoForge's RenderLivingEvent: posted on the game bus around submitting a living entity; cancelling Pre
// skips it.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderLivingEvent<T extends LivingEntity, S extends LivingEntityRenderState,
        M extends EntityModel<? super S>> extends Event {
    private final S renderState;
    private final float partialTick;
    private final PoseStack poseStack;

    /**
     * Takes no renderer, so this stub offers no getRenderer, unlike NeoForge's event, which also
     * carries the renderer that draws the entity.
     */
    protected RenderLivingEvent(S renderState, float partialTick, PoseStack poseStack) {
        this.renderState = renderState;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
    }

    public S getRenderState() {
        return renderState;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public static class Pre<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
            extends RenderLivingEvent<T, S, M> implements ICancellableEvent {
        public Pre(S renderState, float partialTick, PoseStack poseStack) {
            super(renderState, partialTick, poseStack);
        }
    }

    public static class Post<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
            extends RenderLivingEvent<T, S, M> {
        public Post(S renderState, float partialTick, PoseStack poseStack) {
            super(renderState, partialTick, poseStack);
        }
    }
}
