// Stand-in for Minecraft's RenderTypes: the built-in render types, per texture where they take one.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    public static RenderType entityCutout(Identifier texture) {
        return textured("entity_cutout", RenderPipelines.ENTITY_CUTOUT, texture);
    }

    public static RenderType entityTranslucentEmissive(Identifier texture) {
        return textured("entity_translucent_emissive", RenderPipelines.ENTITY_TRANSLUCENT_EMISSIVE, texture);
    }

    public static RenderType eyes(Identifier texture) {
        return textured("eyes", RenderPipelines.EYES, texture);
    }

    /** Block models drawn outside the chunk mesh, on the block atlas. */
    public static RenderType solidMovingBlock() {
        return textured("solid_moving_block", RenderPipelines.SOLID_BLOCK,
                Identifier.withDefaultNamespace("textures/atlas/blocks.png"));
    }

    private static RenderType textured(String name, RenderPipeline pipeline, Identifier texture) {
        return RenderType.create(name, RenderSetup.builder(pipeline).withTexture("Sampler0", texture).createRenderSetup());
    }
}
