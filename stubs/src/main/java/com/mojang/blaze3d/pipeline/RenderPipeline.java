// Stand-in for Blaze3D's RenderPipeline: the named shader and state set a render type draws with.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

/**
 * Holds only a location, unlike Blaze3D's RenderPipeline, which also carries shaders and render
 * state.
 */
public record RenderPipeline(Identifier location) {
}
