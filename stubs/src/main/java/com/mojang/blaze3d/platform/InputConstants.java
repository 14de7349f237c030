// Stand-in for Blaze3D's InputConstants: raw key state, read from the in-process client's keyboard and key mappings.
package com.mojang.blaze3d.platform;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class InputConstants {
    private InputConstants() {}

    /** A key is down while it is held on the client's keyboard, or a key mapping bound to it is held. */
    public static boolean isKeyDown(int key) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null)
            return false;
        if (minecraft.keyboardHandler.isDown(key))
            return true;
        for (KeyMapping mapping : minecraft.options.keyMappings)
            if (mapping.getKey() == key && mapping.isDown())
                return true;
        return false;
    }

    public enum Type {
        KEYBOARD
    }
}
