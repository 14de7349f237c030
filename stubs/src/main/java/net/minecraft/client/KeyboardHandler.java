// Stand-in for Minecraft's KeyboardHandler: the client's keyboard, holding which key codes are down.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

public class KeyboardHandler {
    private final Set<Integer> down = new HashSet<>();

    /** Presses or releases the key with this code. */
    public void keyPress(int key, boolean pressed) {
        if (pressed)
            down.add(key);
        else
            down.remove(key);
    }

    public boolean isDown(int key) {
        return down.contains(key);
    }
}
