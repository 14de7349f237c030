/*
 * Immutable clipboard data held as a record: pages of checkable lines plus the item's look. The
 * setters return new instances, and the codec saves the look by its enum constant name.
 */
package mod.workling.content.equipment.clipboard;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/** What is written on a clipboard: its pages of entries, and how the item looks. */
public record ClipboardContent(List<List<ClipboardEntry>> pages, ClipboardOverrides.ClipboardType type) {

    public static final ClipboardContent EMPTY = new ClipboardContent(List.of(), ClipboardOverrides.ClipboardType.EMPTY);

    public static final Codec<ClipboardContent> CODEC = RecordCodecBuilder.create(i -> i.group(
        ClipboardEntry.CODEC.listOf().listOf().fieldOf("Pages").forGetter(ClipboardContent::pages),
        Codec.STRING.xmap(ClipboardOverrides.ClipboardType::valueOf, ClipboardOverrides.ClipboardType::name)
            .fieldOf("Type").forGetter(ClipboardContent::type)).apply(i, ClipboardContent::new));

    public ClipboardContent setPages(List<List<ClipboardEntry>> pages) {
        // The outer list is copied, so later changes to the caller's list don't reach this record;
        // the inner page lists are kept as given.
        return new ClipboardContent(List.copyOf(pages), type);
    }

    public ClipboardContent setType(ClipboardOverrides.ClipboardType type) {
        return new ClipboardContent(pages, type);
    }
}
