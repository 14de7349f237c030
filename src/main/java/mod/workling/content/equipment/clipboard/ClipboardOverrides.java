/*
 * Holds the two looks a clipboard can have, EMPTY or WRITTEN.
 */
package mod.workling.content.equipment.clipboard;

/** The looks of a clipboard item. */
public class ClipboardOverrides {

    public enum ClipboardType {
        EMPTY, WRITTEN
    }
}
