/*
 * One checkable clipboard line, saved as a Checked flag and its text component under Text.
 */
package mod.workling.content.equipment.clipboard;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

/** One line of a clipboard page, with its check box. */
public record ClipboardEntry(boolean checked, Component text) {

    /**
     * Both fields are required, so an entry missing either one fails to decode.
     */
    public static final Codec<ClipboardEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.BOOL.fieldOf("Checked").forGetter(ClipboardEntry::checked),
        ComponentSerialization.CODEC.fieldOf("Text").forGetter(ClipboardEntry::text)).apply(i, ClipboardEntry::new));
}
