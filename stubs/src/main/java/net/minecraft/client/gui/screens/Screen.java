// Stand-in for Minecraft's Screen: a GUI shown over the game, laid out for the GUI size it is drawn at.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {
    }

    /** Draws the screen, laying it out again first if the GUI size changed. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (graphics.guiWidth() != width || graphics.guiHeight() != height)
            init(minecraft, graphics.guiWidth(), graphics.guiHeight());
        extractBackground(graphics, mouseX, mouseY, partialTick);
    }

    /** Dims the game behind the screen. */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A flat fill stands in for vanilla's blurred or gradient background.
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // There are no child widgets here to take the click.
        return false;
    }

    /** Called when another screen, or none, takes this one's place. */
    public void removed() {
    }
}
