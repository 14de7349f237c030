// Stand-in for Minecraft's client (the Minecraft class): the in-process client with its level and player.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public final Font font = new Font();
    /** The screen shown, or null while playing. */
    public Screen screen;

    /** Shows the screen (null for none); the one it replaces is told it was removed. */
    public void setScreen(Screen screen) {
        Screen old = this.screen;
        this.screen = screen;
        if (old != null)
            old.removed();
        if (screen != null)
            screen.init(this, screen.width, screen.height);
    }
}
