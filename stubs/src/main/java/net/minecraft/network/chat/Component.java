// Stand-in for Minecraft's Component: a piece of chat or GUI text, kept as its translation key or literal text.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    String getString();

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, true, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, false);
    }

    ComponentContents getContents();

    /** A fresh component with the same text, to be styled on its own. */
    default MutableComponent copy() {
        return getContents() instanceof net.minecraft.network.chat.contents.TranslatableContents t
                ? translatable(t.getKey(), t.getArgs()) : literal(getString());
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The text as it is laid out for drawing. */
    default FormattedCharSequence getVisualOrderText() {
        // Wraps the plain string with no bidirectional reordering, which Minecraft's version
        // applies through the current language.
        return new FormattedCharSequence(getString());
    }
}
