// Stand-in for Minecraft's NbtUtils: stamps saved trees with the game's data version.
package net.minecraft.nbt;

public final class NbtUtils {
    /** The data version of this game's saves. */
    private static final int DATA_VERSION = 4671;

    private NbtUtils() {}

    public static CompoundTag addCurrentDataVersion(CompoundTag tag) {
        // Fixed here; the game takes it from its running version.
        tag.putInt("DataVersion", DATA_VERSION);
        return tag;
    }
}
