// Stand-in for Minecraft's MutableComponent: text that can still be styled and extended.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private final List<Object> args;

    MutableComponent(String text, boolean translatable, Object... args) {
        this.text = text;
        this.translatable = translatable;
        this.args = Arrays.asList(args);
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
    public String toString() {
        return getString();
    }
}
