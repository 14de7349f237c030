/*
 * Decides whether an offset from the chest falls inside a box 33 blocks wide and deep and 17
 * blocks tall, centred on the chest.
 */
package mod.workling.content.equipment.redstoneGolem;

/** How far the redstone golem works from its chest. */
public final class RedstoneGolemRules {

    /** Blocks either way across, and up or down. */
    private static final int REACH = 16;
    private static final int HEIGHT = 8;

    private RedstoneGolemRules() {}

    /** Whether a block at this offset from the chest is within the golem's range. */
    public static boolean inRange(int dx, int dy, int dz) {
        // Bounds are inclusive: an offset of (16, -8, 0) is in range, but (17, 0, 0) is not.
        return Math.abs(dx) <= REACH && Math.abs(dz) <= REACH && Math.abs(dy) <= HEIGHT;
    }
}
