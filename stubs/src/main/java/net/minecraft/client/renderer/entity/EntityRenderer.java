// Stand-in for Minecraft's EntityRenderer: extracts a render state from an entity, then submits it for a frame.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    /**
     * The context is ignored here; the game's renderer keeps its dispatcher and font from it.
     */
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract S createRenderState();

    /** A fresh state for {@code entity}: extracted, changed by the mods' render state modifiers, then finalised. */
    public final S createRenderState(T entity, float partialTicks) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTicks);
        RegisterRenderStateModifiersEvent.apply(this, entity, state);
        finalizeRenderState(entity, state);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTicks) {
        state.entityType = entity.getType();
        // Positions are not interpolated here; the game lerps from the previous tick's position by
        // partialTicks.
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        state.ageInTicks = entity.tickCount + partialTicks;
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        state.isInvisible = entity.isInvisible();
        // The light at the entity's block is used as it is; the game's version also raises a
        // burning entity's block light to full.
        state.lightCoords = LightCoordsUtil.getLightCoords(entity.level(), entity.blockPosition());
    }

    /**
     * Runs once the modifiers have changed the state and works out the shadow: a piece on each block within the
     * shadow's radius of the state's position, down to a block below its feet, fading over two blocks of drop.
     */
    protected void finalizeRenderState(T entity, S state) {
        state.shadowPieces.clear();
        if (shadowRadius <= 0)
            return;
        for (int x = Mth.floor(state.x - shadowRadius); x <= Mth.floor(state.x + shadowRadius); x++)
            for (int z = Mth.floor(state.z - shadowRadius); z <= Mth.floor(state.z + shadowRadius); z++)
                for (int y = Mth.floor(state.y); y >= Mth.floor(state.y) - 1; y--) {
                    BlockPos pos = new BlockPos(x, y, z);
                    VoxelShape shape = entity.level().getBlockState(pos).getShape(entity.level(), pos);
                    float alpha = (float) (1 - (state.y - (y + 1)) / 2);
                    if (!shape.isEmpty() && alpha > 0 && alpha <= 1)
                        state.shadowPieces.add(new EntityRenderState.ShadowPiece((float) (x - state.x),
                                (float) (y - state.y), (float) (z - state.z), shape, alpha));
                }
    }

    /** What every entity draws besides its own model: name tags and leashes, which are not kept. */
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
    }
}
