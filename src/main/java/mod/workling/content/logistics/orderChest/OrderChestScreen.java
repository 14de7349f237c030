/*
 * Draws the order chest container screen and handles its input: a row of tabs across the top, a
 * textured panel with two framed slot grids, and text labels. drawTabs rebuilds tabRects on every
 * background pass, so extractTooltip and mouseClicked hit-test against the rectangles from the
 * most recent draw. Clicking an inactive tab first applies the switch locally through
 * clickMenuButton. Only when that returns true is the switch sent to the server and a click sound
 * played. The info label depends on the block's LINKED state and on the active tab.
 */
package mod.workling.content.logistics.orderChest;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.GolemChestText;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

public class OrderChestScreen extends AbstractContainerScreen<OrderChestMenu> {

    private static final Identifier PANEL = Workling.asResource("textures/gui/order_chest.png");
    private static final Identifier FRAME = Workling.asResource("textures/gui/golem_chest/workers.png");
    /**
     * Atlas size in pixels, passed as the texture size so the u/v arguments map directly to
     * pixels.
     */
    private static final int FRAME_W = 512;
    private static final int FRAME_H = 256;
    /**
     * Source position in the frame atlas of the 18-pixel slot-cell strip that frame() copies to
     * draw the grids.
     */
    private static final int CELL_U = 310;
    private static final int CELL_V = 192;

    private static final int TEXT = 0xFFEDD8BB;
    private static final int TEXT_SHADOW = 0xFF3E2812;
    private static final int TITLE = 0xFF4A2D31;
    private static final int TAB_ON = 0xFF4A2D31;
    private static final int TAB_OFF = 0xFF603D39;
    private static final int LABEL_MAX_W = 162;

    private static final String[] TAB_KEYS = {
            "workling.golem_chest.tab.bau", "workling.golem_chest.tab.pacotes"};
    /**
     * Each entry holds {left, top, rightExclusive, bottomExclusive, tabIndex}, measured from
     * leftPos/topPos.
     */
    private final List<int[]> tabRects = new ArrayList<>();

    public OrderChestScreen(OrderChestMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, OrderChestMenu.WIDTH, OrderChestMenu.HEIGHT);
    }

    /**
     * Adds leftPos/topPos, so callers pass coordinates relative to the panel.
     */
    private void frame(GuiGraphicsExtractor g, int x, int y, int u, int v, int w, int h) {
        g.blit(RenderPipelines.GUI_TEXTURED, FRAME, leftPos + x, topPos + y, u, v, w, h,
                FRAME_W, FRAME_H);
    }

    /**
     * The shadow is drawn first, one pixel down and right, so the main colour is painted over it.
     */
    private void text(GuiGraphicsExtractor g, Component c, int x, int y) {
        g.text(font, c, x + 1, y + 1, TEXT_SHADOW, false);
        g.text(font, c, x, y, TEXT, false);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        // Tabs are drawn before the panel, so the panel texture is layered on top of them.
        drawTabs(g);
        g.blit(RenderPipelines.GUI_TEXTURED, PANEL, leftPos, topPos, 0, 0, 204, 228, 256, 256);
        // 9 * 18 by 54 gives nine columns and three rows of cells at y 44. The second frame starts
        // at 44 + 54 = 98, a single row directly beneath.
        frame(g, 23, 44, CELL_U, CELL_V, 9 * 18, 54);
        frame(g, 23, 98, CELL_U, CELL_V, 9 * 18, 18);
    }

    /** Abas no topo do painel (estilo fichário). */
    private void drawTabs(GuiGraphicsExtractor g) {
        tabRects.clear();
        int x = 12;
        for (int t = 0; t < TAB_KEYS.length; t++) {
            Component label = Component.translatable(TAB_KEYS[t]);
            // For example, a 30-pixel label gives w = 37. That is a 36-pixel body from u 290 plus
            // a 1-pixel right edge from u 389, and the next tab starts 38 pixels later.
            int w = font.width(label) + 7;
            boolean on = t == menu.tab;
            // The active tab uses the strip at v 76 with its label at y 3. An inactive tab uses v
            // 90 with its label 2 pixels lower.
            int v = on ? 76 : 90;
            frame(g, x, 0, 290, v, w - 1, 13);
            frame(g, x + w - 1, 0, 389, v, 1, 13);
            g.text(font, label, leftPos + x + 4, topPos + (on ? 0 : 2) + 3, on ? TAB_ON : TAB_OFF, false);
            tabRects.add(new int[]{x, 0, x + w, 13, t});
            x += w + 1;
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, title, 24, 16, TITLE, false);
        // Counts as unlinked when there is no content holder or the block state lacks the LINKED
        // property.
        boolean linked = menu.contentHolder != null
                && menu.contentHolder.getBlockState().getOptionalValue(OrderChestBlock.LINKED).orElse(false);
        String key = !linked ? "workling.order_chest.info.unlinked"
                : menu.tab == OrderChestMenu.TAB_PACOTES ? "workling.order_chest.info.pacotes" : "workling.order_chest.info.bau";
        Component full = Component.translatable(key);
        // The text is shortened through GolemChestText.fit against LABEL_MAX_W using font widths.
        // If it comes back unchanged, the translatable component is kept; otherwise a literal of
        // the shortened text is drawn.
        String shown = GolemChestText.fit(full.getString(), LABEL_MAX_W, font::width);
        text(g, shown.equals(full.getString()) ? full : Component.literal(shown), OrderChestMenu.GRID_X, OrderChestMenu.TAB_LABEL_Y);
        text(g, playerInventoryTitle, OrderChestMenu.GRID_X, OrderChestMenu.INV_LABEL_Y);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        super.extractTooltip(g, mouseX, mouseY);
        // Tooltip da aba: chave explicativa por tab.
        if (!menu.getCarried().isEmpty() || (hoveredSlot != null && hoveredSlot.hasItem())) return;
        double mx = mouseX - leftPos;
        double my = mouseY - topPos;
        for (int[] r : tabRects) {
            if (mx >= r[0] && mx < r[2] && my >= r[1] && my < r[3]) {
                g.setTooltipForNextFrame(font, List.of(Component.translatable(r[4] == OrderChestMenu.TAB_PACOTES
                        ? "workling.order_chest.tab.pacotes.tooltip" : "workling.order_chest.tab.bau.tooltip")),
                        Optional.empty(), mouseX, mouseY);
                return;
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x() - leftPos;
        double my = event.y() - topPos;
        for (int[] r : tabRects) {
            if (mx >= r[0] && mx < r[2] && my >= r[1] && my < r[3]) {
                // A click on the already active tab, or one made without a player or game mode,
                // changes nothing.
                if (r[4] != menu.tab && minecraft != null && minecraft.player != null
                        && minecraft.gameMode != null
                        && menu.clickMenuButton(minecraft.player, r[4])) {
                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId, r[4]);
                    minecraft.getSoundManager().play(
                            SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                }
                // Any click inside a tab is consumed, so it never reaches slot handling.
                return true;
            }
        }
        // Clicks outside every tab rectangle fall through to normal container handling.
        return super.mouseClicked(event, doubleClick);
    }
}
