// Stand-in for Minecraft's RenderPipelines: the built-in pipelines render types and GUI blits draw with.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = pipeline("gui_textured");
    public static final RenderPipeline EYES = pipeline("eyes");
    public static final RenderPipeline OIT_EYES = pipeline("oit_eyes");
    public static final RenderPipeline ENTITY_CUTOUT = pipeline("entity_cutout");
    public static final RenderPipeline ENTITY_TRANSLUCENT_EMISSIVE = pipeline("entity_translucent_emissive");
    public static final RenderPipeline SOLID_BLOCK = pipeline("solid_block");

    private RenderPipelines() {}

    /**
     * Each pipeline carries only its identifier, with none of Minecraft's shaders, blending or
     * vertex format.
     */
    private static RenderPipeline pipeline(String name) {
        return new RenderPipeline(Identifier.withDefaultNamespace("pipeline/" + name));
    }
}
