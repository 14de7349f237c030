package mod.workling.content.equipment.jumpspeeder;

import net.minecraft.util.Mth;

/**
 * The speeder's ride effects: which state the engine is in, the volume and pitch curves of its
 * sound loops, and the settings of the mirror view.
 */
public final class JumpspeederRideFx {

    private JumpspeederRideFx() {}

    /** The engine state a speeder is in. */
    public enum Engine { OFF, ON, CUT }

    /**
     * Unpowered, the engine is off. Without a pilot it runs while working. Piloted by the local,
     * authoritative instance it is cut while the rider's controls cut it; otherwise it follows the
     * working flag.
     */
    public static Engine engine(Jumpspeeder speeder) {
        // Order matters: an unpowered speeder is OFF even with a pilot.
        if (!speeder.powered()) return Engine.OFF;
        if (speeder.getControllingPassenger() == null)
            return speeder.working() ? Engine.ON : Engine.OFF;
        // Only the authoritative instance reads the rider's controls. Other instances treat not
        // working as a cut.
        if (speeder.isLocalInstanceAuthoritative()) return speeder.lastControls.cut() ? Engine.CUT : Engine.ON;
        return speeder.working() ? Engine.ON : Engine.CUT;
    }

    /** Volume of the idle loop at rest. */
    public static final float IDLE_VOLUME = 0.6F;

    /** Pitch of the idle loop. */
    public static final float IDLE_PITCH = 1.0F;

    public static float idleVolume(float share) {
        // Share 0 gives 0.6, 0.15 gives 0.3, and 0.3 or more silences the loop. A negative share
        // clamps to the full 0.6.
        return IDLE_VOLUME * Mth.clamp(1 - share / IDLE_FADE_SHARE, 0, 1);
    }

    /** Speed share at which the idle loop has faded out completely. */
    public static final float IDLE_FADE_SHARE = 0.3F;

    /** Volume and pitch range of the running loop across the speed share. */
    public static final float RUN_VOLUME_MIN = 0.45F;
    public static final float RUN_VOLUME_MAX = 1.0F;
    public static final float RUN_PITCH_MIN = 0.85F;
    public static final float RUN_PITCH_MAX = 1.35F;

    public static float runVolume(float share) {
        float clamped = Mth.clamp(share, 0, 1);
        // The loop fades in linearly up to share 0.12, on top of the 0.45..1.0 ramp. Share 0.06
        // gives 0.5 × 0.483 ≈ 0.24, and share 1 gives 1.0.
        return Mth.clamp(clamped / RUN_FADE_IN_SHARE, 0, 1) * Mth.lerp(clamped, RUN_VOLUME_MIN, RUN_VOLUME_MAX);
    }

    /** Speed share over which the running loop fades in. */
    public static final float RUN_FADE_IN_SHARE = 0.12F;

    public static float runPitch(float share) {
        // Share 0.5 gives 1.1. Out-of-range shares clamp to 0.85 or 1.35.
        return Mth.lerp(Mth.clamp(share, 0, 1), RUN_PITCH_MIN, RUN_PITCH_MAX);
    }

    /** Volume of one-shot sounds. */
    public static final float ONE_SHOT_VOLUME = 0.9F;

    /** How many ticks the start sound leads. */
    public static final int START_LEAD_TICKS = 10;

    /** How fast the loop gain climbs toward its target. */
    public static final float GAIN_UP = 0.15F;

    /** How fast the loop gain falls after a stop, and after a cut. */
    public static final float GAIN_DOWN_STOP = 0.25F;
    public static final float GAIN_DOWN_CUT = 0.08F;

    /** Size of the mirror and its frame. */
    public static final int MIRROR_W = 34;
    public static final int MIRROR_H = 20;
    public static final int FRAME = 3;

    public static final float SIDE_MARGIN = 0.04F;

    public static final float CENTRE_Y = 0.6F;

    /** Horizontal field of view and pitch of the mirror camera. */
    public static final float H_FOV = 100.0F;
    public static final float PITCH = 6.0F;

    /** Far plane of the mirror camera. */
    public static final float FAR = 48.0F;

    /** Mirror refresh rate. */
    public static final int FPS = 20;

    /** Upper bounds of the mirror's render target. */
    public static final int MAX_TARGET_W = 224;
    public static final int MAX_TARGET_H = 56;

    /** The vertical field of view that goes with {@link #H_FOV} at the given aspect ratio. */
    public static float verticalFov(float aspect) {
        double half = Math.toRadians(H_FOV / 2);
        // Aspect is width over height. At the mirror's 34:20 (1.7), tan 50° ≈ 1.19 becomes about
        // 0.70, for roughly 70° vertically.
        return (float) Math.toDegrees(2 * Math.atan(Math.tan(half) / aspect));
    }

    /** Render target size: 56x14 per GUI scale step, scale clamped to 1..4. */
    public static int targetWidth(int guiScale) {
        // Scale 3 gives 168×42, and scale 4 reaches the 224×56 bounds. Scales above 4 or below 1
        // clamp to 4 or 1.
        return Math.min(MAX_TARGET_W, 56 * Mth.clamp(guiScale, 1, 4));
    }

    public static int targetHeight(int guiScale) {
        return Math.min(MAX_TARGET_H, 14 * Mth.clamp(guiScale, 1, 4));
    }
}
