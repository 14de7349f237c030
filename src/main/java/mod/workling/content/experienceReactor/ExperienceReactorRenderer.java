package mod.workling.content.experienceReactor;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.engine_room.flywheel.lib.transform.TransformStack;

import java.util.EnumSet;

import mod.workling.AllPartialModels;
import mod.workling.foundation.blockEntity.behaviour.ValueBox;
import mod.workling.foundation.blockEntity.renderer.SafeBlockEntityRenderer;
import mod.workling.foundation.render.CachedBufferer;
import mod.workling.foundation.render.SuperByteBufferRenderState;

import net.createmod.catnip.api.client.animation.AnimationTickHolder;
import net.createmod.catnip.api.client.render.SuperByteBuffer;
import net.createmod.catnip.api.data.Iterate;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Renders the reactor's core, tinted by its stage, plus one power plate per horizontal side that is
 * not covered by a neighbouring block. The core spins, bobs and tilts by stage, offset by position
 * so neighbouring reactors don't move in unison.
 */
public class ExperienceReactorRenderer extends SafeBlockEntityRenderer<ExperienceReactorBlockEntity, ExperienceReactorRenderer.CoreRenderState> {

    public static class CoreRenderState extends SafeRenderState {

        /**
         * Everything submit needs is filled in by extractSafe, so submitSafe never reads the block
         * entity.
         */
        public @Nullable SuperByteBufferRenderState core;
        public @Nullable String plateText;
        public BlockPos pos = BlockPos.ZERO;
        public @Nullable BlockState blockState;
        /**
         * Cleared at every extract, so sides covered in an earlier frame are never carried over.
         */
        public final EnumSet<Direction> covered = EnumSet.noneOf(Direction.class);

    }

    /** Spin rate in degrees per tick, per {@link ReactorStage#ordinal()}. */
    private static final float[] SPIN = {0f, 0.90f, 2.40f, 6.00f};
    /** Bob frequency in radians per tick, per stage. */
    private static final float[] BOB = {0f, 0.05f, 0.11f, 0.24f};
    /** Base tilt in degrees about X, per stage. */
    private static final float[] TILT = {0f, 8f, 10f, 13f};

    /** Full block light. */
    private static final int LIGHT_FULL = 15728880;

    /** Jolt window length between two roll points, per hot stage (orange, red), in ticks. */
    private static final int[] JOLT_EVERY = {80, 30};
    /** Actual jolt duration, so most of each window stays still. */
    private static final int[] JOLT_TICKS = {4, 6};
    /** Chance per window that a jolt happens at all. */
    private static final float[] JOLT_CHANCE = {0.35f, 0.60f};
    /** Shove distance at jolt peak, in pixels. */
    private static final float[] JOLT_PIXELS = {0.75f, 1.50f};
    /** Tilt kick at jolt peak, in degrees. */
    private static final float[] JOLT_TILT = {4f, 9f};
    /** Ticks at the start of a jolt during which the core takes world light instead of full light. */
    private static final int[] FLICKER_TICKS = {2, 3};

    public ExperienceReactorRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public CoreRenderState createRenderState() {
        return new CoreRenderState();
    }

    public static PartialModel core(ReactorStage stage) {
        return switch (stage) {
            case OFF -> AllPartialModels.EXPERIENCE_REACTOR_CORE_OFF;
            case GREEN -> AllPartialModels.EXPERIENCE_REACTOR_CORE_GREEN;
            case ORANGE -> AllPartialModels.EXPERIENCE_REACTOR_CORE_ORANGE;
            case RED -> AllPartialModels.EXPERIENCE_REACTOR_CORE_RED;
        };
    }

    @Override
    protected void extractSafe(ExperienceReactorBlockEntity be, CoreRenderState state, float partialTicks, Vec3 cameraPosition) {
        BlockState blockState = be.getBlockState();

        // A null plateText is the one signal that no plates are drawn this frame.
        boolean plate = blockState.getValue(ExperienceReactorBlock.PLATE) && be.power != null;
        state.plateText = plate ? be.power.formatValue() : null;
        state.pos = be.getBlockPos();
        state.blockState = blockState;
        state.covered.clear();
        if (plate && be.getLevel() != null) {
            for (Direction side : Iterate.horizontalDirections) {
                BlockPos next = be.getBlockPos().relative(side);
                // You read the plate that faces you, so a side buried against a block reads as nothing.
                if (!Block.shouldRenderFace(be.getLevel(), be.getBlockPos(), blockState, be.getLevel().getBlockState(next), side))
                    state.covered.add(side);
            }
        }

        ReactorStage stage = blockState.getValue(ExperienceReactorBlock.STAGE);
        // Dim only applies to lit stages; an OFF core always uses its own model.
        boolean dim = stage.lit() && blockState.getValue(ExperienceReactorBlock.DIM);
        SuperByteBuffer core = CachedBufferer.partial(dim ? AllPartialModels.EXPERIENCE_REACTOR_CORE_BLACK : core(stage), blockState);

        if (stage.lit()) {
            int i = stage.ordinal();
            // Only the low ten bits are used, giving a 0..1023 tick offset even for a negative
            // hash, e.g. -1 gives 1023.
            long seed = be.getBlockPos().hashCode();
            float time = AnimationTickHolder.getRenderTime() + (seed & 1023);
            // Cheap trig only - this runs per reactor per frame.
            float spin = (time * SPIN[i]) % 360;
            // Amplitude is 1/16 block, one pixel up and down.
            float bob = Mth.sin(time * BOB[i]) / 16f;
            // RED adds a further ±3 degree wobble on top of its base tilt.
            float tilt = TILT[i] + (stage == ReactorStage.RED ? Mth.sin(time * 0.7f) * 3 : 0);
            float joltX = 0, joltZ = 0;
            boolean flicker = false;

            if (stage == ReactorStage.ORANGE || stage == ReactorStage.RED) {
                // Index into the JOLT arrays: ORANGE is 0, RED is 1.
                int j = stage == ReactorStage.ORANGE ? 0 : 1;
                // Ticks fall into fixed windows, e.g. time 250 with JOLT_EVERY 80 is window 3.
                long window = (long) Math.floor(time / JOLT_EVERY[j]);
                // Hashing window and seed gives each window the same roll on every frame, and a
                // different roll per reactor.
                long h = mix(window * 31 + seed);
                // The low 16 bits give a fraction in [0, 1) to compare with the chance.
                if ((h & 0xffff) / 65536f < JOLT_CHANCE[j]) {
                    // Start of the jolt within its window, taken from the hash.
                    float start = ((h >>> 16) & 0xffff) / 65536f * (JOLT_EVERY[j] - JOLT_TICKS[j]);
                    // Ticks since the jolt began; outside [0, JOLT_TICKS) the core stays still.
                    float t = time - window * JOLT_EVERY[j] - start;
                    if (t >= 0 && t < JOLT_TICKS[j]) {
                        // Half a sine: 0 at the start, 1 at mid-jolt, back toward 0 at the end.
                        float strength = Mth.sin(t / JOLT_TICKS[j] * Mth.PI);
                        // Bits 32 and up give a 0..10.23 phase, so jolts don't all shake the same
                        // way.
                        float phase = ((h >>> 32) & 1023) / 100f;
                        // Pixels to blocks, e.g. 0.75 / 16 = 0.046875 at peak.
                        joltX = JOLT_PIXELS[j] / 16f * strength * Mth.sin(t * 9.1f + phase);
                        joltZ = JOLT_PIXELS[j] / 16f * strength * Mth.cos(t * 7.3f + phase);
                        tilt += JOLT_TILT[j] * strength * Mth.sin(t * 11.7f + phase);
                        flicker = t < FLICKER_TICKS[j];
                    }
                }
            }

            // The shove is applied before the rotations, and center/uncenter make spin and tilt
            // turn about the block centre rather than its corner.
            TransformStack.of(core.getTransforms())
                .translate(joltX, bob, joltZ)
                .center()
                .rotateYDegrees(spin)
                .rotateXDegrees(tilt)
                .uncenter();
            // Only a jolt's first ticks drop to world light; a dim core never flickers.
            core.light(flicker && !dim ? state.lightCoords : LIGHT_FULL);
        } else {
            // An unlit core takes world light like a normal block.
            core.light(state.lightCoords);
        }
        state.core = SuperByteBufferRenderState.capture(core);
    }

    /**
     * Mixes all 64 bits so neighbouring window numbers give unrelated hashes.
     */
    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    @Override
    protected void submitSafe(CoreRenderState state, PoseStack ms, SubmitNodeCollector queue, CameraRenderState camera) {
        if (state.core != null)
            state.core.submit(ms, RenderTypes.solidMovingBlock(), queue);
        if (state.plateText != null && state.blockState != null)
            submitPlates(state, ms, queue);
    }

    /**
     * One shared box; fromSide rewrites it per side, so it must be set right before each submit.
     */
    private static final ExperienceReactorBlockEntity.PlateBox PLATE = new ExperienceReactorBlockEntity.PlateBox();

    private static void submitPlates(CoreRenderState state, PoseStack ms, SubmitNodeCollector queue) {
        AABB bb = new AABB(Vec3.ZERO, Vec3.ZERO);
        Vec3 origin = Vec3.atLowerCornerOf(state.pos);
        for (Direction side : Iterate.horizontalDirections) {
            if (state.covered.contains(side))
                continue;
            PLATE.fromSide(side);
            new ValueBox.TextValueBox(Component.empty(), bb, state.pos, state.blockState, Component.literal(state.plateText))
                .passive(true)
                .transform(PLATE)
                .submit(ms, queue, origin, 0);
        }
    }

}
