// Stand-in for Minecraft's RenderSetup: what a render type draws with: pipelines, textures, layering and sorting.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public record RenderSetup(RenderPipeline pipeline, @Nullable RenderPipeline oitPipeline, Map<String, Identifier> textures,
                          @Nullable LayeringTransform layeringTransform, boolean sortOnUpload) {
    public static Builder builder(RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    public static final class Builder {
        private final RenderPipeline pipeline;
        private RenderPipeline oitPipeline;
        private final Map<String, Identifier> textures = new LinkedHashMap<>();
        private LayeringTransform layeringTransform;
        private boolean sortOnUpload;

        private Builder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public Builder setOitPipelines(RenderPipeline oitPipeline) {
            this.oitPipeline = oitPipeline;
            return this;
        }

        public Builder withTexture(String sampler, Identifier texture) {
            textures.put(sampler, texture);
            return this;
        }

        public Builder setLayeringTransform(LayeringTransform layeringTransform) {
            this.layeringTransform = layeringTransform;
            return this;
        }

        public Builder sortOnUpload() {
            sortOnUpload = true;
            return this;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline, oitPipeline, Map.copyOf(textures), layeringTransform, sortOnUpload);
        }
    }
}
