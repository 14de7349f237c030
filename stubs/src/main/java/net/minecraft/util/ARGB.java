// Stand-in for Minecraft's ARGB: packed 32-bit colour helpers.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {}

    /** White with {@code alpha} from 0 to 1. */
    public static int white(float alpha) {
        return Mth.floor(alpha * 255) << 24 | 0xFFFFFF;
    }
}
