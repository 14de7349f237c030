// Stand-in for Minecraft's Font: measures text as the GUI would lay it out, six pixels a character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int width(String text) {
        return text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** How text drawn in the world shows through blocks. */
    public enum DisplayMode {
        /**
         * Vanilla also has SEE_THROUGH and POLYGON_OFFSET.
         */
        NORMAL
    }
}
