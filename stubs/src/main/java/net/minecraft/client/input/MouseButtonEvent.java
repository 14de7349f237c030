// Stand-in for Minecraft's MouseButtonEvent: a mouse button press at a GUI position (0 is the left button).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
