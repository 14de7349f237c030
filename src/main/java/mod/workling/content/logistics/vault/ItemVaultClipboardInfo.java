/*
 * Static helper over clipboard content, with no instances.
 */
package mod.workling.content.logistics.vault;

import java.util.List;

import mod.workling.content.equipment.clipboard.ClipboardContent;

/** Clipboard sheets written from storage. */
public final class ItemVaultClipboardInfo {

    private ItemVaultClipboardInfo() {}

    /** A clipboard with no entry on any page. */
    public static boolean isBlank(ClipboardContent content) {
        // allMatch is true on an empty stream, so content with no pages at all also counts as
        // blank.
        return content.pages().stream().allMatch(List::isEmpty);
    }
}
