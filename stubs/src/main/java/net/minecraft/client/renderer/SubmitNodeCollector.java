// Stand-in for Minecraft's SubmitNodeCollector: takes what renderers submit for a frame and records it, posed and in
// order, instead of drawing it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class SubmitNodeCollector {
    /**
     * A submitted model: its state, the parts it would draw once posed from that state, the pose matrix, and how it
     * is drawn, lit ({@code light}), tinted (ARGB, -1 for none) and outlined (0 for none).
     */
    public record ModelSubmit(int order, Model<?> model, Object state, List<String> drawnParts, Matrix4f pose,
                              RenderType renderType, int light, int overlay, int tint, int outline) {
    }

    private final List<ModelSubmit> submitted;
    private final int order;

    public SubmitNodeCollector() {
        this(new ArrayList<>(), new ArrayList<>(), 0);
    }

    private SubmitNodeCollector(List<ModelSubmit> submitted, List<CustomGeometrySubmit> customGeometry, int order) {
        this.submitted = submitted;
        this.customGeometry = customGeometry;
        this.order = order;
    }

    /** Everything submitted to this frame, in the order it came. */
    public List<ModelSubmit> submitted() {
        return submitted;
    }

    /** Submits into the same frame at draw order {@code order}, drawn after lower orders. */
    public SubmitNodeCollector order(int order) {
        return new SubmitNodeCollector(submitted, customGeometry, order);
    }

    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light,
                                int overlay, int outline) {
        submitModel(model, state, poseStack, renderType, light, overlay, -1, null, outline);
    }

    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light,
                                int overlay, int tint, @Nullable TextureAtlasSprite sprite, int outline) {
        model.setupAnim(state);
        List<String> drawn = new ArrayList<>();
        if (model.root().visible)
            model.root().collectDrawn(drawn);
        submitted.add(new ModelSubmit(order, model, state, List.copyOf(drawn), new Matrix4f(poseStack.last().pose()),
                renderType, light, overlay, tint, outline));
    }

    /** Submitted custom geometry: what writes its vertices, the pose it is drawn under and how it is drawn. */
    public record CustomGeometrySubmit(int order, CustomGeometryRenderer renderer, Matrix4f pose,
                                       RenderType renderType) {
    }

    /** Everything submitted as custom geometry to this frame, in order. */
    public final List<CustomGeometrySubmit> customGeometry;

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        customGeometry.add(new CustomGeometrySubmit(order, renderer, new Matrix4f(poseStack.last().pose()), renderType));
    }

    /** What writes a custom geometry's vertices; they are not rasterised here, so it is only recorded. */
    public interface CustomGeometryRenderer {
    }
}
