// Stand-in for Blaze3D's VertexConsumer: where geometry is written to be drawn. Nothing is drawn here, so it takes
// nothing.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
