/*
 * Small fluent helper. translate prefixes the key with the mod id and wraps the translatable
 * component in a Builder; style adds formatting to it, and component returns that same mutable
 * component.
 */
package mod.workling.foundation.utility;

import mod.workling.Workling;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Builds the mod's translated texts from keys relative to the mod id: {@code translate("a.b")} is
 * the key {@code workling.a.b}.
 */
public final class WorklingLang {

    private WorklingLang() {}

    public static Builder translate(String key, Object... args) {
        // The args are passed to Component.translatable as given and fill the translation's
        // placeholders.
        return new Builder(Component.translatable(Workling.ID + "." + key, args));
    }

    public static final class Builder {
        private final MutableComponent component;

        private Builder(MutableComponent component) {
            this.component = component;
        }

        public Builder style(ChatFormatting format) {
            // withStyle changes the component in place, so the style also reaches any component
            // already taken from this builder.
            component.withStyle(format);
            return this;
        }

        public MutableComponent component() {
            return component;
        }
    }
}
