// Stand-in for Minecraft's KeyMapping: a named key binding whose held state and pending clicks can be set and read.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final int key;
    private boolean down;
    private int clickCount;

    /**
     * The name, conflict context, input type and category are ignored here.
     */
    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, Category category) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public boolean isDown() {
        return down;
    }

    /** Holds or releases the key; pressing a released key also counts a click. */
    public void setDown(boolean down) {
        // Vanilla's setDown only sets the state and counts no clicks.
        if (down && !this.down)
            clickCount++;
        this.down = down;
    }

    /** Takes one pending click, if there is one. */
    public boolean consumeClick() {
        if (clickCount == 0)
            return false;
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {
    }
}
