// Stand-in for Minecraft's ClipContext: how a look or a ray treats what it passes; here only its fluid modes.
package net.minecraft.world.level;

public class ClipContext {
    public enum Fluid {
        NONE, SOURCE_ONLY, ANY
    }
}
