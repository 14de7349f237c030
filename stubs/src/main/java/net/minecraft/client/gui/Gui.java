// Stand-in for Minecraft's Gui: the in-game HUD, drawn as NeoForge's stack of named layers, and the screen over it.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private final Minecraft minecraft;
    /** The layers, bottom to top: vanilla's, then those the mods add through RegisterGuiLayersEvent. */
    public final Map<Identifier, GuiLayer> layers = new LinkedHashMap<>();
    public final Hud hud = new Hud();

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        // Only the player list stands in for vanilla's layers, which include many more, such as
        // the hotbar and the crosshair.
        layers.put(VanillaGuiLayers.TAB_LIST, this::renderTabList);
    }

    public Screen screen() {
        return minecraft.screen;
    }

    /** Draws each layer whose RenderGuiLayerEvent.Pre is not cancelled. */
    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        // No RenderGuiLayerEvent.Post follows each layer, unlike NeoForge.
        layers.forEach((name, layer) -> {
            if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(name)).isCanceled())
                layer.render(graphics, deltaTracker);
        });
    }

    /** The player list, a name a line, while its key is held. */
    private void renderTabList(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (minecraft.level == null || hud.isHidden() || !minecraft.options.keyPlayerList.isDown())
            return;
        int y = 10;
        for (AbstractClientPlayer player : minecraft.level.players()) {
            graphics.text(minecraft.font, player.getName(), graphics.guiWidth() / 2 - 40, y, 0xFFFFFFFF, true);
            y += 9;
        }
    }

    /** Whether the HUD is hidden (F1). */
    public static class Hud {
        private boolean hidden;

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }
    }
}
