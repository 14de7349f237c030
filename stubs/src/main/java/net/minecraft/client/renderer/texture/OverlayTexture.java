// Stand-in for Minecraft's OverlayTexture: packed coordinates into the hurt and white-flash overlay.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** No flash (u 0) and not hurt (v 10). */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {}
}
