// Stand-in for Minecraft's FormattedCharSequence: text laid out for drawing, kept here as its plain string.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
