// Stand-in for Minecraft's MutableComponent: text that can still be styled and extended.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.TranslatableContents;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private final List<Object> args;

    MutableComponent(String text, boolean translatable, Object... args) {
        this.text = text;
        this.translatable = translatable;
        this.args = Arrays.asList(args);
    }

    /** The translation key, or the literal text. */
    public String text() {
        return text;
    }

    public List<Object> args() {
        return args;
    }

    public boolean isTranslatable() {
        return translatable;
    }

    /** Without a language loaded, a translatable component shows its key and arguments. */
    @Override
    public String getString() {
        return args.isEmpty() ? text : text + args;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && other.text.equals(text) && other.translatable == translatable
                && other.args.equals(args);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return getString();
    }

    @Override
    public ComponentContents getContents() {
        return translatable ? new TranslatableContents(text, args.toArray()) : new Literal(text);
    }

    /** The colour is not kept: nothing in this host reads it. */
    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    private record Literal(String text) implements ComponentContents {
    }
}
