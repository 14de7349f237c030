// Stand-in for Minecraft's GuiGraphicsExtractor: what one GUI frame draws, recorded in order instead of rasterised.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GuiGraphicsExtractor {
    /** One drawing call: its name, its arguments and the pose it was made under. */
    public record Drawn(String what, List<Object> args, Matrix3x2f pose) {
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int guiWidth;
    private final int guiHeight;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        draw("fill", x0, y0, x1, y1, color);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        draw("text", text, x, y, color, shadow);
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        draw("item", stack.copy(), x, y);
    }

    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<TooltipComponent> image, int x,
            int y) {
        // The font and the tooltip image are not recorded, so the image is never shown.
        draw("tooltip", List.copyOf(lines), x, y);
    }

    private void draw(String what, Object... args) {
        drawn.add(new Drawn(what, List.of(args), new Matrix3x2f(pose)));
    }

    /** Draws the {@code u, v, width, height} region of a {@code textureWidth x textureHeight} texture at x, y. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width,
            int height, int textureWidth, int textureHeight) {
        draw("blit", pipeline, texture, x, y, u, v, width, height, textureWidth, textureHeight);
    }

    /** Draws an entity from its render state, scaled, moved and turned, clipped to the x0, y0, x1, y1 box. */
    public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation,
            Quaternionf cameraAngle, int x0, int y0, int x1, int y1) {
        draw("entity", state, scale, new Vector3f(translation), new Quaternionf(rotation), new Quaternionf(cameraAngle),
                x0, y0, x1, y1);
    }
}
