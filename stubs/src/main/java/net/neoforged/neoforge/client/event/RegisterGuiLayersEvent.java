// Stand-in for NeoForge's RegisterGuiLayersEvent: posted on the mod bus of the client for mods to add HUD layers.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.Gui;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final Gui gui;

    public RegisterGuiLayersEvent(Gui gui) {
        this.gui = gui;
    }

    /** Adds the layer on top of every layer so far. */
    public void registerAboveAll(Identifier id, GuiLayer layer) {
        gui.layers.put(id, layer);
    }
}
