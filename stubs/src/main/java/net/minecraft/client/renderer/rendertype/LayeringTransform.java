// Stand-in for Minecraft's LayeringTransform: a named nudge of the projection that draws a layer over coplanar ones.
package net.minecraft.client.renderer.rendertype;

import java.util.function.Consumer;

import org.joml.Matrix4f;

public record LayeringTransform(String name, Consumer<Matrix4f> modifier) {
}
