/*
 * Shortens chest screen labels to a pixel width, measuring with the caller's width function so it
 * works with whatever font is passed in.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.function.ToIntFunction;

/** Texts drawn on golem chest screens. */
public final class GolemChestText {

    private GolemChestText() {}

    /** The text as it is if it fits {@code maxWidth}, else cut short with "..." to fit. */
    public static String fit(String text, int maxWidth, ToIntFunction<String> width) {
        if (width.applyAsInt(text) <= maxWidth)
            return text;
        String cut = text;
        // Drops one character per pass; if even "..." alone is too wide, the loop ends on an empty
        // string and "..." is returned anyway.
        while (!cut.isEmpty() && width.applyAsInt(cut + "...") > maxWidth)
            cut = cut.substring(0, cut.length() - 1);
        return cut.stripTrailing() + "...";
    }
}
