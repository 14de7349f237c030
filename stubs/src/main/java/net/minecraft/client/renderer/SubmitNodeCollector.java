// Stand-in for Minecraft's SubmitNodeCollector: takes what renderers submit for a frame and records it, posed and in
// order, instead of drawing it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class SubmitNodeCollector {
    /**
     * A submitted model: its state, the parts it would draw once posed from that state and their rotations by name,
     * the pose matrix, and how it is drawn, lit ({@code light}), tinted (ARGB, -1 for none) and outlined (0 for none).
     */
    public record ModelSubmit(int order, Model<?> model, Object state, List<String> drawnParts,
                              Map<String, Vector3f> rotations, Matrix4f pose,
                              RenderType renderType, int light, int overlay, int tint, int outline) {
    }

    private final List<ModelSubmit> submitted;
    private final int order;

    public SubmitNodeCollector() {
        this(new ArrayList<>(), 0, new ArrayList<>(), new ArrayList<>());
    }

    private SubmitNodeCollector(List<ModelSubmit> submitted, int order, List<CustomGeometrySubmit> customGeometry,
                                List<TextSubmit> texts) {
        this.submitted = submitted;
        this.order = order;
        this.customGeometry = customGeometry;
        this.texts = texts;
    }

    /** Everything submitted to this frame, in the order it came. */
    public List<ModelSubmit> submitted() {
        return submitted;
    }

    /** Submits into the same frame at draw order {@code order}, drawn after lower orders. */
    public SubmitNodeCollector order(int order) {
        return new SubmitNodeCollector(submitted, order, customGeometry, texts);
    }

    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light,
                                int overlay, int outline) {
        submitModel(model, state, poseStack, renderType, light, overlay, -1, null, outline);
    }

    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light,
                                int overlay, int tint, @Nullable TextureAtlasSprite sprite, int outline) {
        // Poses the model at once, where Minecraft's collector keeps the state and poses the model
        // only when the frame is drawn.
        model.setupAnim(state);
        List<String> drawn = new ArrayList<>();
        Map<String, Vector3f> rotations = new HashMap<>();
        if (model.root().visible)
            model.root().collectDrawn(drawn, rotations);
        // The sprite argument is not kept, unlike Minecraft, which draws the model with that
        // sprite's texture.
        submitted.add(new ModelSubmit(order, model, state, List.copyOf(drawn), rotations,
                new Matrix4f(poseStack.last().pose()), renderType, light, overlay, tint, outline));
    }

    /** Geometry that a renderer writes itself, such as a cached model buffer, with its pose and render type. */
    public record CustomGeometrySubmit(int order, Matrix4f pose, RenderType renderType,
                                       CustomGeometryRenderer renderer) {
    }

    /** Text drawn in the world at {@code x, y} of its pose, lit and coloured (ARGB). */
    public record TextSubmit(int order, Matrix4f pose, float x, float y, String text, int light, int color) {
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    private final List<CustomGeometrySubmit> customGeometry;
    private final List<TextSubmit> texts;

    public List<CustomGeometrySubmit> customGeometry() {
        return customGeometry;
    }

    public List<TextSubmit> texts() {
        return texts;
    }

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        customGeometry.add(new CustomGeometrySubmit(order, new Matrix4f(poseStack.last().pose()), renderType, renderer));
    }

    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                           Font.DisplayMode displayMode, int light, int color, int backgroundColor, int outlineColor) {
        // Drop shadow, display mode, background colour and outline colour are not kept, unlike
        // Minecraft, which draws text with them.
        texts.add(new TextSubmit(order, new Matrix4f(poseStack.last().pose()), x, y, text.text(), light, color));
    }
}
