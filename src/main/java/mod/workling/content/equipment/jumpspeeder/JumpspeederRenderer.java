package mod.workling.content.equipment.jumpspeeder;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import mod.workling.Workling;
import mod.workling.content.equipment.jetpack.Jetpack;
import mod.workling.content.equipment.jetpack.JetpackEngine;
import mod.workling.content.equipment.tool.PrismaticArmorGlow;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Renders the {@link Jumpspeeder} from one baked layer in several passes: {@code base} in the
 * andesite alloy, one cutout model per fitted fairing part in its metal's texture, and, while it
 * is working, an additive {@code eyes} glow (doubled by the prismatic weave on a full prismatic
 * set) and translucent emissive {@code flames} tinted by the engine colour. Towed without its own
 * engine, only the middle turbine of each pair burns, in the tower's colour.
 */
public class JumpspeederRenderer extends EntityRenderer<Jumpspeeder, JumpspeederRenderer.State> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(Workling.asResource("jumpspeeder"), "main");

    public static final Identifier BASE = texture("andesite_alloy");
    public static final Identifier GLOW = texture("glow");
    public static final Identifier FLAME = texture("flame");

    public static Identifier texture(String name) {
        return Workling.asResource("textures/entity/jumpspeeder/" + name + ".png");
    }

    // Handlebar yaw, in radians, at full steer.
    public static final float STEER_ANGLE = 0.32F;

    // Flame length scale for climbing, descending and cruising jets.
    public static final float JET_UP = 1.45F;
    public static final float JET_DOWN = 0.55F;
    public static final float JET_CRUISE = 1.0F;

    private final SpeederModel base;
    private final SpeederModel glow;
    private final SpeederModel flames;

    // One model per fairing part, each drawn in its own metal's texture.
    private final Map<FairingPart, SpeederModel> parts = new EnumMap<>(FairingPart.class);

    // How far below the speeder the ground is searched for its shadow.
    public static final double SHADOW_REACH = 48.0;
    /**
     * Packed light with block and sky light at maximum, so the glow and flame passes ignore world
     * lighting.
     */
    public static final int FULL_BRIGHT = 15728880;

    public JumpspeederRenderer(EntityRendererProvider.Context context) {
        super(context);
        shadowRadius = 1.1F;

        // Each pass and each fairing part gets its own SpeederModel, because setupAnim writes
        // per-pass visibility and scale onto that model's bones.
        base = new SpeederModel(context.bakeLayer(LAYER), Pass.BASE, null);
        glow = new SpeederModel(context.bakeLayer(LAYER), Pass.GLOW, null);
        flames = new SpeederModel(context.bakeLayer(LAYER), Pass.FLAMES, null);
        for (FairingPart part : FairingPart.values())
            parts.put(part, new SpeederModel(context.bakeLayer(LAYER), Pass.PART, part));
    }

    /** Which slice of the model a submit picks out — the four passes share one baked model. */
    public enum Pass { BASE, PART, GLOW, FLAMES }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(Jumpspeeder entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        fill(entity, state, partialTicks);
    }

    /**
     * Copies the speeder's interpolated pose, fairing metals and jet state into {@code state}.
     */
    public static void fill(Jumpspeeder entity, State state, float partialTicks) {
        state.yRot = entity.getYRot(partialTicks);
        state.steer = Mth.lerp(partialTicks, entity.steerO, entity.steer);
        // Hurt time counts down in ticks. Subtracting partialTicks interpolates it, and the clamp
        // keeps the last partial tick from going negative.
        state.hurt = Math.max(0F, entity.hurtTime() - partialTicks);
        for (FairingPart part : FairingPart.values())
            state.metals[part.ordinal()] = entity.metal(part);
        state.chest = entity.hasChest();
        state.working = entity.working();
        state.jetState = entity.state();
        state.lift = Mth.lerp(partialTicks, entity.liftO, entity.lift);
        state.pitch = Mth.lerp(partialTicks, entity.leanO, entity.lean);
        state.roll = entity.roll(partialTicks);

        // Jets take the engine's particle colour, white without an engine.
        JetpackEngine engine = entity.engine();
        state.jetColor = engine == null ? 0xFFFFFF : engine.particleColor;
        // Reversing only counts while working, so an idle speeder never lights the rear seat
        // piece.
        state.reversing = state.working && entity.reversing();

        // Towed without its own power, the jets take the tower's colour.
        state.towedJets = !state.working && entity.towedJets();
        // Only a towing Jumpspeeder with an engine recolours the jets. Otherwise they keep this
        // speeder's engine colour, or white.
        if (state.towedJets && entity.tower() instanceof Jumpspeeder tower && tower.engine() != null)
            state.jetColor = tower.engine().particleColor;
    }

    @Override
    protected void finalizeRenderState(Jumpspeeder entity, State state) {
        // Let the shadow be computed as if the speeder stood on the ground below it, then restore
        // the hover height and move the shadow pieces down by the same amount.
        double hover = Jetpack.heightAboveGround(
                entity.level(), new Vec3(state.x, state.y, state.z), SHADOW_REACH);
        // For example, at y 70 with ground 3 below, the shadow is computed at y 67. Each piece
        // then moves by drop = -3, and y returns to 70. At a hover of 0.05 or less, or at or
        // beyond SHADOW_REACH, the shadow is computed where the speeder is.
        double settled = state.y;
        if (hover > 0.05 && hover < SHADOW_REACH) state.y -= hover;
        super.finalizeRenderState(entity, state);
        // This is only true when y was lowered above, so an unshifted shadow is left untouched.
        if (state.y != settled) {
            // The drop is negative, so once y is raised back the pieces stay on the ground.
            float drop = (float) (state.y - settled);
            for (int i = 0; i < state.shadowPieces.size(); i++) {
                var piece = state.shadowPieces.get(i);
                state.shadowPieces.set(i, new EntityRenderState.ShadowPiece(
                        piece.relativeX(), piece.relativeY() + drop, piece.relativeZ(),
                        piece.shapeBelow(), piece.alpha()));
            }
            state.y = settled;
        }
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();

        // Sink the model as the lift drops.
        poseStack.translate(0, -(1 - state.lift) * Jumpspeeder.REST_DROP, 0);
        poseStack.rotateDegrees(Axis.YP, 180 - state.yRot);
        if (state.pitch != 0 || state.roll != 0) {
            // Tilt about a pivot above the model origin.
            poseStack.translate(0, 0.75D, 0);
            poseStack.rotateDegrees(Axis.XP, -state.pitch);
            poseStack.rotateDegrees(Axis.ZP, state.roll);
            poseStack.translate(0, -0.75D, 0);
        }
        if (state.hurt > 0)
            poseStack.rotateDegrees(Axis.ZP, Mth.sin(state.hurt * 1.3F) * state.hurt * 0.6F);

        // The usual entity-model flip: the model is authored Y-down, entities are Y-up.
        poseStack.scale(-1, -1, 1);
        // 1.5 blocks is 24 model units. In flipped space this offset puts the model's origin at
        // the entity's feet.
        poseStack.translate(0, -1.5F, 0);

        submitModels(state, poseStack, collector, state.lightCoords);

        poseStack.popPose();
        // This comes after popPose, so the base renderer's extras use the untransformed pose.
        super.submit(state, poseStack, collector, camera);
    }

    /** Submits every pass without transform; the caller sets up the pose first. */
    public void submitModels(State state, PoseStack poseStack, SubmitNodeCollector collector, int light) {
        // Draw order is the base frame, then the fitted fairing parts, then either the towed
        // flames or the glow and flames.
        int overlay = OverlayTexture.NO_OVERLAY;
        collector.submitModel(base, state, poseStack,
                RenderTypes.entityCutout(BASE), light, overlay, state.outlineColor);

        // Each fitted piece is drawn with its metal's texture.
        for (FairingPart part : FairingPart.values()) {
            FairingMetal metal = state.metals[part.ordinal()];
            // An unfitted part draws nothing.
            if (metal == null) continue;
            collector.submitModel(parts.get(part), state, poseStack,
                    RenderTypes.entityCutout(Workling.asResource(metal.texture())),
                    light, overlay, state.outlineColor);
        }

        // An idle speeder returns here, so the glow, prismatic and full flame passes below only
        // run while working.
        if (!state.working) {
            // Towed without its own engine: only the towed jets fire.
            if (state.towedJets)
                collector.submitModel(flames, state, poseStack,
                        RenderTypes.entityTranslucentEmissive(FLAME),
                        FULL_BRIGHT, overlay, 0xE0000000 | state.jetColor, null, 0);
            return;
        }

        // Engine running: additive glow (eyes), then the flames — a full set of prismatic
        // fairings adds the armour's prismatic glow on top.
        collector.submitModel(glow, state, poseStack,
                RenderTypes.eyes(GLOW), FULL_BRIGHT, overlay, 0);
        // The prismatic glow needs every fairing slot to be prismatic. One missing piece or other
        // metal drops it.
        if (fullSet(state, FairingMetal.PRISMATIC))
            for (FairingPart part : FairingPart.values())
                PrismaticArmorGlow.Layer.submitGlow(collector, parts.get(part), state, poseStack,
                        "jumpspeeder", state.ageInTicks);
        // The tint ORs alpha 0xE0 (224 of 255) above the 24-bit colour, so jetColor must leave its
        // top byte clear.
        collector.submitModel(flames, state, poseStack,
                RenderTypes.entityTranslucentEmissive(FLAME),
                FULL_BRIGHT, overlay, 0xE0000000 | state.jetColor, null, 0);
    }

    public static boolean fullSet(State state, FairingMetal metal) {
        // With metal null this is true only when nothing is fitted.
        for (FairingMetal m : state.metals) if (m != metal) return false;
        return true;
    }

    /** The three cushion bones: the seat's, the pillion's and its backrest's. */
    public static ModelPart[] upholstery(ModelPart speeder) {
        ModelPart pillion = speeder.getChild("garupa");
        return new ModelPart[] {
                speeder.getChild("chassi").getChild("banco")
                        .getChild("banco_estofado"),
                pillion.getChild("garupa_estofado"),
                pillion.getChild("encosto").getChild("encosto_estofado")
        };
    }

    /** The middle turbine of each pair, the only ones that burn while towed. */
    public static final String[] TOWED_JETS =
            {"turbina_dianteira_meio", "turbina_traseira_meio"};

    /**
     * turbine indexes TURBINES, so it must be in 0..5. With the names above, only indices 1 and 4
     * are towed jets.
     */
    public static boolean towedJet(int turbine) {
        return Arrays.asList(TOWED_JETS).contains(TURBINES[turbine]);
    }

    /**
     * Order matters: the jets array, the flicker phase and towedJet all go by index into this
     * array.
     */
    public static final String[] TURBINES = {"turbina_dianteira_frente", "turbina_dianteira_meio",
            "turbina_dianteira_tras", "turbina_traseira_frente", "turbina_traseira_meio", "turbina_traseira_tras"};

    /** A view of the shared baked layer that shows only the bones of its pass. */
    public static class SpeederModel extends EntityModel<State> {

        private final Pass pass;
        @Nullable private final FairingPart part;
        private final ModelPart speeder;
        private final ModelPart chassis;
        private final ModelPart engine;
        private final ModelPart tanks;
        private final ModelPart turbines;
        private final ModelPart fairing;
        private final ModelPart chest;
        private final ModelPart pillion;
        private final ModelPart seats;
        private final ModelPart handlebar;
        private final ModelPart[] upholstery;
        // Per turbine: the tube and its flame bone beneath.
        private final ModelPart[][] jets = new ModelPart[TURBINES.length][2];

        public SpeederModel(ModelPart root, Pass pass, @Nullable FairingPart part) {
            // The render type here is only the default. Each submit passes its own.
            super(root, RenderTypes::entityCutout);
            this.pass = pass;
            this.part = part;
            speeder = root.getChild("jumpspeeder");
            chassis = speeder.getChild("chassi");
            engine = speeder.getChild("motor");
            tanks = speeder.getChild("tanques_combustivel");
            turbines = speeder.getChild("turbinas");
            fairing = speeder.getChild("carenagem");
            chest = speeder.getChild("bau");
            pillion = speeder.getChild("garupa");
            seats = speeder.getChild("assentos");
            handlebar = chassis.getChild("garfo").getChild("guidao");
            upholstery = JumpspeederRenderer.upholstery(speeder);
            for (int i = 0; i < TURBINES.length; i++) {
                jets[i][0] = turbines.getChild(TURBINES[i]);
                jets[i][1] = jets[i][0].getChild(TURBINES[i] + "_chama");
            }
        }

        @Override
        public void setupAnim(State state) {
            super.setupAnim(state);
            handlebar.yRot = -state.steer * STEER_ANGLE;

            boolean frame = pass == Pass.BASE || pass == Pass.GLOW;

            // The seats bone never draws in any pass.
            seats.visible = false;
            // The frame draws in the base and glow passes; a chest takes the pillion's place.
            chassis.visible = engine.visible = tanks.visible = frame;
            chest.visible = frame && state.chest;
            pillion.visible = frame && !state.chest;
            // The turbines also carry the flame bones, so the flame pass needs them too.
            turbines.visible = frame || pass == Pass.FLAMES;

            // Fairings: a part pass draws its own piece, the glow pass every fitted piece.
            fairing.visible = pass == Pass.PART || pass == Pass.GLOW;

            // Cushions show once a seat is fitted.
            boolean seat = state.metals[FairingPart.SEAT.ordinal()] != null;
            for (ModelPart cushion : upholstery) cushion.visible = seat;

            // A part pass shows only its own part's bones, and the glow pass every fitted part's
            // bones. The base and flame passes hide them all.
            for (FairingPart p : FairingPart.values())
                for (String bone : p.bones)
                    fairing.getChild(bone).visible = pass == Pass.PART
                            ? p == part
                            : pass == Pass.GLOW && state.metals[p.ordinal()] != null;

            // In the glow pass the rear seat piece lights only while reversing with seat and
            // fenders fitted.
            if (pass == Pass.GLOW) {
                // This must follow the loop above, which has already set this bone by its part.
                fairing.getChild("banco_rabeta").visible = seat && state.reversing
                        && state.metals[FairingPart.FENDERS.ordinal()] != null;
            }

            for (int i = 0; i < TURBINES.length; i++) {
                // The flame pass draws the flames without their tubes.
                jets[i][0].skipDraw = pass == Pass.FLAMES;
                ModelPart flame = jets[i][1];
                // Towed, only the towed jets burn.
                flame.visible = pass == Pass.FLAMES && (!state.towedJets || towedJet(i));
                if (pass == Pass.FLAMES) {
                    // Jet-state bit 2 stretches the flame, bit 4 shortens it, otherwise cruise.
                    float jet = (state.jetState & Jumpspeeder.STATE_UP) != 0 ? JET_UP
                            : (state.jetState & Jumpspeeder.STATE_DOWN) != 0 ? JET_DOWN : JET_CRUISE;
                    // A slow per-turbine flicker so the cluster doesn't flare in unison.
                    float flicker = 1.0F + 0.08F * Mth.sin(state.ageInTicks * 1.7F + i * 2.1F);
                    flame.yScale = jet * flicker;
                    flame.xScale = flame.zScale = 0.9F + 0.1F * flicker;
                }
            }
        }
    }

    public static class State extends EntityRenderState {
        public float yRot;
        public float steer;
        public float hurt;
        // Fully lifted until the first fill().
        public float lift = 1;
        public float pitch;
        public float roll;
        /**
         * This is indexed by FairingPart ordinal, so Jumpspeeder.PARTS must cover every
         * FairingPart.
         */
        public final FairingMetal[] metals = new FairingMetal[Jumpspeeder.PARTS];
        public boolean chest;
        public boolean working;
        public boolean reversing;
        public boolean towedJets;
        public int jetState;
        // White jets until the first fill().
        public int jetColor = 0xFFFFFF;
    }
}
