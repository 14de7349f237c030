/*
 * Client-side drawing of a labelled value on a block face. A box is built with its label and
 * position, then set up through the chainable passive and transform setters. submit moves the pose
 * to the block relative to the camera, applies the transform, scales to text pixels and hands off
 * to submitContents. Subclasses such as TextValueBox add lines by overriding submitContents and
 * calling the shared text helper.
 */
package mod.workling.foundation.blockEntity.behaviour;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A box on a block face that shows a value, placed by a {@link ValueBoxTransform}. A passive box
 * cannot be used, so it shows no label.
 */
public class ValueBox {

    /** Full block and sky light: a box reads the same in the dark. */
    private static final int LIGHT_FULL = 15728880;

    protected final Component label;
    protected final BlockPos pos;
    protected boolean passive;
    /**
     * Must be set through transform before submit, which calls it without a null check.
     */
    protected ValueBoxTransform transform;

    /** The box {@code bb} and the block state are for an outline, which this box does not draw. */
    public ValueBox(Component label, AABB bb, BlockPos pos, BlockState state) {
        this.label = label;
        this.pos = pos;
    }

    public ValueBox passive(boolean passive) {
        this.passive = passive;
        return this;
    }

    public ValueBox transform(ValueBoxTransform transform) {
        this.transform = transform;
        return this;
    }

    /** Submits the box at its block, for a pose stack whose origin is at {@code camera}. */
    public void submit(PoseStack ms, SubmitNodeCollector collector, Vec3 camera, float partialTicks) {
        ms.pushPose();
        // The camera position is subtracted because the pose stack's origin sits at the camera.
        ms.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
        transform.transform(ms);
        // Text is laid out in pixels of a 64th of a block, with y growing down.
        ms.scale(1 / 64f, -1 / 64f, 1 / 64f);
        // Pose changes made here are undone by the popPose that follows, so the caller's stack is
        // left as it was.
        submitContents(ms, collector);
        ms.popPose();
    }

    protected void submitContents(PoseStack ms, SubmitNodeCollector collector) {
        // The label's line starts 12 pixels (12/64 of a block) above the box's middle; a passive
        // box skips it.
        if (!passive)
            text(ms, collector, label, -12);
    }

    /** Centres the text on the box, {@code y} pixels below its middle. */
    protected static void text(PoseStack ms, SubmitNodeCollector collector, Component text, float y) {
        Font font = Minecraft.getInstance().font;
        // An x of minus half the text's width centres the line horizontally. The text is drawn in
        // opaque white, without shadow, at full light.
        collector.submitText(ms, -font.width(text) / 2f, y, text.getVisualOrderText(), false, Font.DisplayMode.NORMAL,
            LIGHT_FULL, 0xFFFFFFFF, 0, 0);
    }

    /** A box that shows a text as its value. */
    public static class TextValueBox extends ValueBox {

        private final Component text;

        public TextValueBox(Component label, AABB bb, BlockPos pos, BlockState state, Component text) {
            super(label, bb, pos, state);
            this.text = text;
        }

        @Override
        protected void submitContents(PoseStack ms, SubmitNodeCollector collector) {
            super.submitContents(ms, collector);
            // The value line starts 4 pixels above the middle, 8 below the label, so both fit when
            // the box is active; a passive box shows only this line.
            text(ms, collector, text, -4);
        }
    }
}
