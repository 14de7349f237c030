// Stand-in for Minecraft's LevelReader: a level that can be read, with its side and build height.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();

    /** The top block height of the overworld, the only dimension here. */
    default int getMaxY() {
        // Fixed here, unlike Minecraft's per-dimension height.
        return 319;
    }
}
