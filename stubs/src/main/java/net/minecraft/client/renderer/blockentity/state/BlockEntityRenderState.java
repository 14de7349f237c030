// Stand-in for Minecraft's BlockEntityRenderState: what a block entity renderer extracted to draw it with.
package net.minecraft.client.renderer.blockentity.state;

public class BlockEntityRenderState {
    public int lightCoords;
}
