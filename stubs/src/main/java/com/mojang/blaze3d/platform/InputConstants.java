// Stand-in for Blaze3D's InputConstants: raw key state, read from the held key mappings of the in-process client.
package com.mojang.blaze3d.platform;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class InputConstants {
    private InputConstants() {}

    /** A key is down while a key mapping bound to it is held, as there is no keyboard. */
    public static boolean isKeyDown(int key) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null)
            for (KeyMapping mapping : minecraft.options.keyMappings)
                if (mapping.getKey() == key && mapping.isDown())
                    return true;
        return false;
    }

    public enum Type {
        KEYBOARD
    }
}
