/*
 * Draws the dock screen without a texture: a flat panel, a darker cell behind each slot, and two
 * labels. All positions come from SpeederDockMenu's constants, so moving slots there moves their
 * cells and labels too.
 */
package mod.workling.content.equipment.jumpspeeder.dock;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * The speeder dock's screen: the grid, the result and the fluid slot over the player's inventory,
 * laid out by {@link SpeederDockMenu}'s constants. The dock's own art is not here, so the panel and
 * the slot cells are drawn plainly.
 */
public class SpeederDockScreen extends AbstractContainerScreen<SpeederDockMenu> {
    /** The panel ends 24 pixels below the hotbar row at {@code CUT + 89}, as inventory panels do. */
    public static final int HEIGHT = SpeederDockMenu.CUT + 113;
    /**
     * Panel, slot cell and label colours, each with a full-alpha top byte.
     */
    private static final int PANEL = 0xFFC6C6C6, CELL = 0xFF8B8B8B, LABEL = 0xFF404040;

    public SpeederDockScreen(SpeederDockMenu menu, Inventory inv, Component title) {
        // The width is the menu's; the height is HEIGHT.
        super(menu, inv, title, SpeederDockMenu.WIDTH, HEIGHT);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        // The panel is filled first, so the slot cells drawn after it lie on top.
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, PANEL);
        // An 18x18 cell under every slot, one pixel past each side of its 16px item.
        for (Slot slot : menu.slots) {
            // For a slot at x 8, the cell spans 7 to 25, 18 pixels wide.
            g.fill(leftPos + slot.x - 1, topPos + slot.y - 1, leftPos + slot.x + 17, topPos + slot.y + 17, CELL);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Each label sits just above its slots: the title over the grid, the inventory's over its rows.
        g.text(font, title, SpeederDockMenu.GRID_X, SpeederDockMenu.GRID_Y - 11, LABEL, false);
        // The inventory title's y comes from CUT, like the inventory rows, so it moves with them.
        g.text(font, playerInventoryTitle, SpeederDockMenu.INV_X, SpeederDockMenu.CUT + 20, LABEL, false);
    }
}
