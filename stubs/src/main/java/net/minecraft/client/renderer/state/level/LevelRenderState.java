// Stand-in for Minecraft's LevelRenderState: what the level renderer extracted for the frame being drawn.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
