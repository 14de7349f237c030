/*
 * Plays a Jumpspeeder through the in-process client booted once by StandInLauncher and checks what
 * reaches the server, what the camera and HUD show, what the renderer submits, which screens open
 * and which sounds play. A test usually builds a fuelled speeder with parked(), seats the shared
 * player with pilot(), then advances the game with tick(), which always runs a server tick before
 * a client tick. Input comes either from replacing the local player's keyPresses record (keys) or
 * from pressing a KeyMapping (hold). The game, client and player are static and shared by every
 * test, so release() must clear keys, screen and seat after each one. Frames are read back from
 * the draw calls recorded by MC.render(0), MC.guiFrame or a fresh GuiGraphicsExtractor.
 */
package mod.workling.content.equipment.jumpspeeder;

import net.minecraft.world.level.block.Blocks;
import net.createmod.catnip.api.client.render.SuperByteBuffer;
import mod.workling.foundation.render.CachedBufferer;
import java.util.stream.Stream;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import mod.workling.AllItems;
import mod.workling.AllPartialModels;
import mod.workling.Workling;
import mod.workling.content.equipment.jetpack.JetpackEngine;
import mod.workling.foundation.render.SuperByteBufferRenderState;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLauncher;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The jumpspeeder as the in-process client plays it: keys, camera, HUD, model, screens and sounds. */
public class JumpspeederClientTest {

    /**
     * Booted once when the class loads; every test reuses this game, so anything a test leaves
     * behind carries into the next unless release() undoes it.
     */
    private static final StandInLauncher.Game GAME = StandInLauncher.boot();
    private static final Minecraft MC = GAME.client();
    private static final ServerPlayer DEV = GAME.player();
    /**
     * Input's flags run forward, backward, left, right, jump, shift, sprint, so W holds only
     * forward and CTRL only sprint.
     */
    private static final Input W = new Input(true, false, false, false, false, false, false);
    private static final Input CTRL = new Input(false, false, false, false, false, false, true);

    /** A fuelled steam speeder on a fresh floor, Dev standing beside it. */
    public static Jumpspeeder parked() {
        // Each call takes a new floor 64 blocks further along x, so speeders from earlier tests
        // stay out of this one's way.
        Vec3 at = JumpspeederTest.site();
        // Three blocks along +z puts Dev beside the speeder rather than inside its box.
        DEV.setPos(at.add(0, 0, 3));
        Jumpspeeder speeder = JumpspeederTest.speeder(at);
        // Swaps the full 10000 tank that speeder() fits for 3000, which the HUD test needs to draw
        // a gauge under half.
        speeder.gear.setItem(Jumpspeeder.tankSlot(0), JumpspeederTest.tank(3000));
        // One round trip lets the client see the new entity and its gear before anything reads
        // them.
        tick(1);
        return speeder;
    }

    /** Dev takes the pilot's seat, on the server and then on the client. */
    public static void pilot(Jumpspeeder speeder) {
        // False takes the front seat; the pillion test passes true.
        speeder.mount(DEV, false);
        // Three rounds give the client time to learn of the new passenger before tests read its
        // camera or send input.
        tick(3);
    }

    /** Server ticks, each followed by a client tick. */
    public static void tick(int ticks) {
        // Server first, so each client tick already sees what the server changed in the same step.
        for (int i = 0; i < ticks; i++) {
            GAME.server().tickServer();
            MC.tick();
        }
    }

    private static void keys(Input input, int ticks) {
        // The record stays in place for every following tick until replaced, so the keys count as
        // held for the whole run.
        MC.player.input.keyPresses = input;
        tick(ticks);
    }

    private static void hold(KeyMapping key, boolean down) {
        // Two rounds: the client reads the key, then the server applies what it sent.
        key.setDown(down);
        tick(2);
    }

    @AfterEach
    void release() {
        // KeyMapping state lives on the shared client and outlasts the test, so every key is let
        // go.
        for (KeyMapping key : MC.options.keyMappings)
            key.setDown(false);
        MC.keyboardHandler.keyPress(226, false);
        MC.player.input.keyPresses = Input.EMPTY;
        MC.setScreen(null);
        // Dismounting on the server, then two rounds, lets the client restore its camera before
        // the next test.
        DEV.stopRiding();
        tick(2);
    }

    @Test
    void heldKeysPilotTheSpeederAndTheExtraKeysReachTheServer() {
        Jumpspeeder speeder = parked();
        pilot(speeder);
        // speeder() faces +x, so driving forward must raise X.
        double from = speeder.getX();
        keys(W, 20);
        assertTrue(speeder.getX() > from + 0.5, "the client drives, the server follows: " + speeder.getX());
        // A double W tap above a quarter of top speed engages cruise.
        keys(Input.EMPTY, 1);
        // Each keys call is one tick, so this gives two separate W taps with a released tick
        // between them.
        keys(W, 1);
        keys(Input.EMPTY, 1);
        keys(W, 1);
        keys(Input.EMPTY, 1);
        assertTrue(speeder.cruise);
        // Left Alt (scancode 226) held on the client's keyboard is the brake.
        MC.keyboardHandler.keyPress(226, true);
        tick(16);
        // Reads speed from the entity ServerEntity.copyOf returns for the speeder after sixteen
        // ticks of braking.
        assertEquals(0, ((Jumpspeeder) ServerEntity.copyOf(speeder)).speed);
        MC.keyboardHandler.keyPress(226, false);

        // Mask that keeps only the two strafe bits of the state word.
        int sides = Jumpspeeder.STATE_STRAFE_LEFT | Jumpspeeder.STATE_STRAFE_RIGHT;
        // While piloting, the drop key strafes left and the inventory key strafes right; holding
        // both clears both bits, and releasing drop leaves only right.
        hold(MC.options.keyDrop, true);
        assertEquals(Jumpspeeder.STATE_STRAFE_LEFT, speeder.state() & sides);
        hold(MC.options.keyInventory, true);
        assertEquals(0, speeder.state() & sides, "both strafe keys cancel out");
        hold(MC.options.keyDrop, false);
        assertEquals(Jumpspeeder.STATE_STRAFE_RIGHT, speeder.state() & sides);
        hold(MC.options.keyInventory, false);
        hold(JumpspeederClient.DESCEND, true);
        assertTrue(speeder.descending());
        hold(JumpspeederClient.DESCEND, false);
        assertFalse(speeder.descending());
        hold(MC.options.keyPlayerList, true);
        assertTrue(speeder.horn());
        hold(MC.options.keyPlayerList, false);
        assertFalse(speeder.horn());
        // Two ticks of the sprint flag cut the engine, so it stops working.
        keys(CTRL, 2);
        assertTrue(speeder.engineCut());
        assertFalse(speeder.working());
    }

    private static List<String> texts(GuiGraphicsExtractor g) {
        // Keeps the first argument of every text draw, which is the string shown.
        return g.drawn.stream().filter(d -> d.what().equals("text")).map(d -> d.args().getFirst().toString()).toList();
    }

    @Test
    void ridingTurnsTheCameraAndPilotingSwallowsDropInventoryAndTheTabList() {
        // Starts in first person so both the forced switch and the restore can be seen.
        MC.options.setCameraType(CameraType.FIRST_PERSON);
        Jumpspeeder speeder = parked();
        pilot(speeder);
        // Mounting forced the third-person rear view.
        assertEquals(CameraType.THIRD_PERSON_BACK, MC.options.getCameraType());
        MC.options.keyDrop.setDown(true);
        MC.options.keyInventory.setDown(true);
        MC.options.keyPlayerList.setDown(true);
        tick(1);
        // consumeClick is false because piloting took the clicks, so the drop and inventory
        // actions never fire.
        assertFalse(MC.options.keyDrop.consumeClick());
        assertFalse(MC.options.keyInventory.consumeClick());
        MC.render(0);
        // The tab list would draw Dev's name; none appears while piloting even with its key held.
        assertTrue(texts(MC.guiFrame).stream().noneMatch(t -> t.contains("Dev")), texts(MC.guiFrame).toString());

        DEV.stopRiding();
        tick(2);
        assertEquals(CameraType.FIRST_PERSON, MC.options.getCameraType());
        MC.render(0);
        assertTrue(texts(MC.guiFrame).stream().anyMatch(t -> t.contains("Dev")), "the tab list shows on foot");
    }

    private static boolean blits(GuiGraphicsExtractor g, Object texture) {
        // The texture is the second argument of a blit.
        return g.drawn.stream().anyMatch(d -> d.what().equals("blit") && d.args().get(1).equals(texture));
    }

    @Test
    void theHudShowsTheFuelGaugeFilledByFuelOverCapacityAndTheSpeedDial() {
        Jumpspeeder speeder = parked();
        pilot(speeder);
        // Ten more rounds let the HUD values settle before the frame is drawn.
        tick(10);
        MC.render(0);
        // 3000 of 10000 is under half: 6 of the 20 pixels in yellow, left of the hotbar at x 122.
        assertTrue(MC.guiFrame.drawn.stream().anyMatch(d -> d.what().equals("fill")
                && d.args().equals(List.of(113, 233, 118, 239, 0xFFE8B425))), MC.guiFrame.drawn.toString());
        assertTrue(blits(MC.guiFrame, Workling.asResource("textures/gui/jumpspeeder_speedometer.png")));

        DEV.stopRiding();
        tick(2);
        MC.render(0);
        // On foot the speed dial is no longer blitted.
        assertFalse(blits(MC.guiFrame, Workling.asResource("textures/gui/jumpspeeder_speedometer.png")));
    }

    @Test
    void theModelDrawsItsFittedFairingsAndWhileWorkingTheGlowAndFlamesInTheEngineColour() {
        Jumpspeeder speeder = parked();
        // Fairing slots are indexed by the part's ordinal.
        speeder.gear.setItem(FairingPart.TANK.ordinal(), JumpspeederTest.fairing(FairingPart.TANK, FairingMetal.IRON));
        tick(1);
        // Taken before anyone rides, so the engine is idle.
        List<SubmitNodeCollector.ModelSubmit> idle = submits(speeder);
        JumpspeederRenderer.State state = (JumpspeederRenderer.State) idle.getFirst().state();
        assertEquals(FairingMetal.IRON, state.metals[FairingPart.TANK.ordinal()]);
        // Two submits while idle: the bare body, then the iron fairing texture.
        assertEquals(List.of(JumpspeederRenderer.BASE, JumpspeederRenderer.texture("iron")), textures(idle));
        assertTrue(idle.get(1).drawnParts().contains("tanque") && !idle.get(1).drawnParts().contains("farol"),
                idle.get(1).drawnParts().toString());

        pilot(speeder);
        // The jump flag held fifteen ticks starts the engine and lifts the speeder.
        keys(new Input(false, false, false, false, true, false, false), 15);
        List<SubmitNodeCollector.ModelSubmit> working = submits(speeder);
        // Working adds a glow submit and a flame submit after the fairing.
        assertEquals(List.of(JumpspeederRenderer.BASE, JumpspeederRenderer.texture("iron"), JumpspeederRenderer.GLOW,
                JumpspeederRenderer.FLAME), textures(working));
        // The last submit is the flame; its tint is the engine's particle colour with the alpha
        // byte set to E0.
        assertEquals(0xE0000000 | JetpackEngine.STEAM.particleColor, working.getLast().tint());
        // Hovering, its shadow still lies on the floor's top, at y 101.
        JumpspeederRenderer.State hovering = (JumpspeederRenderer.State) working.getFirst().state();
        assertTrue(hovering.y > 101.1 && !hovering.shadowPieces.isEmpty(), "at " + hovering.y);
        assertTrue(hovering.shadowPieces.stream().allMatch(p -> Math.abs(hovering.y + p.relativeY() - 100) < 1e-3));
    }

    @Test
    void theFrameSeatsThePilotAndThePillionAndLeavesARiderOnFootAsHeStands() {
        Jumpspeeder speeder = parked();
        pilot(speeder);
        // A second player built directly on the server, so it never passes through a client login.
        ServerPlayer rider = new ServerPlayer(GAME.server(), GAME.server().overworld(), new GameProfile(UUID.randomUUID(), "Rider"));
        rider.setPos(speeder.position());
        GAME.server().overworld().addFreshEntity(rider);
        speeder.mount(rider, true);
        tick(3);
        SubmitNodeCollector frame = MC.render(0);
        // The left leg takes the negated Y of the pilot's leg angle, mirroring the right side.
        limb(frame, MC.player, "right_arm", JumpspeederClient.PILOT_ARM_X, JumpspeederClient.PILOT_ARM_Y);
        limb(frame, MC.player, "left_leg", JumpspeederClient.PILOT_LEG_X, -JumpspeederClient.PILOT_LEG_Y);
        Entity pillion = ServerEntity.copyOf(rider);
        limb(frame, pillion, "right_arm", JumpspeederClient.PILLION_ARM_X, JumpspeederClient.PILLION_ARM_Y);
        limb(frame, pillion, "right_leg", JumpspeederClient.PILLION_LEG_X, JumpspeederClient.PILLION_LEG_Y);
        rider.stopRiding();
        tick(2);
        frame = MC.render(0);
        // After standing up, the pillion's limbs are drawn at zero rotation again.
        limb(frame, pillion, "right_arm", 0, 0);
        limb(frame, pillion, "right_leg", 0, 0);
        rider.discard();
    }

    /** Checks a part's rotation (x, y; z 0) as the frame drew the player. */
    private static void limb(SubmitNodeCollector frame, Entity player, String part, float x, float y) {
        // Picks the first avatar state whose id matches; orElseThrow fails the test if that player
        // was not drawn at all.
        Vector3f drawn = frame.submitted().stream().filter(s -> s.state() instanceof AvatarRenderState a
                && a.id == player.getId()).findFirst().orElseThrow().rotations().get(part);
        // Compares within 1e-6 on each axis, so float rounding in the angles does not fail the
        // check.
        assertTrue(drawn.equals(new Vector3f(x, y, 0), 1e-6f), part + " " + drawn);
    }

    private static List<SubmitNodeCollector.ModelSubmit> submits(Jumpspeeder speeder) {
        // Sites sit 64 blocks apart along x, so keeping states within 8 on x keeps this speeder's
        // submits and drops those left by earlier tests.
        return MC.render(0).submitted().stream().filter(s -> s.state() instanceof JumpspeederRenderer.State state
                && Math.abs(state.x - speeder.getX()) < 8).toList();
    }

    private static List<Object> textures(List<SubmitNodeCollector.ModelSubmit> submits) {
        // Flattens each submit's bound textures, in submit order, into one list.
        return submits.stream().flatMap(s -> s.renderType().setup().textures().values().stream()).map(Object.class::cast)
                .toList();
    }

    @Test
    void theGogglesReadoutShowsTheSpeederUnderTheCrosshairByItsNameOnFootOnly() {
        Jumpspeeder speeder = parked();
        ItemStack tag = new ItemStack(Items.NAME_TAG);
        tag.set(DataComponents.CUSTOM_NAME, Component.literal("Comet"));
        DEV.setItemInHand(InteractionHand.MAIN_HAND, tag);
        // Using the named tag on the speeder names it Comet.
        speeder.interact(DEV, InteractionHand.MAIN_HAND, Vec3.ZERO);
        // Yaw 180 faces -z, back toward the speeder three blocks away, and pitch 20 tilts the view
        // down onto it.
        DEV.setYRot(180);
        DEV.setXRot(20);
        tick(1);
        MC.render(0);
        assertTrue(texts(MC.guiFrame).stream().anyMatch(t -> t.contains("workling.goggles.jumpspeeder.status.off")),
                texts(MC.guiFrame).toString());
        assertTrue(texts(MC.guiFrame).contains("Comet"), texts(MC.guiFrame).toString());
        // Yaw 0 faces +z, away from the speeder, so the readout must vanish.
        DEV.setYRot(0);
        tick(1);
        MC.render(0);
        assertTrue(texts(MC.guiFrame).stream().noneMatch(t -> t.contains("workling.goggles")));
        speeder.discard();
    }

    @Test
    void aTowDrawsItsCouplingBetweenTheHooks() {
        Jumpspeeder tower = parked();
        // 4.5 blocks behind along -x, where a tow expects its second speeder.
        Jumpspeeder towed = JumpspeederTest.speeder(tower.position().add(-4.5, 0, 0));
        Jumpspeeder.hook(tower, towed);
        tick(2);
        Vec3 cam = MC.player.getEyePosition();
        // Custom geometry is posed relative to the camera, so the tower position minus the eye
        // position is compared with each translation.
        List<SubmitNodeCollector.CustomGeometrySubmit> coupling = MC.render(0).customGeometry().stream()
                .filter(s -> tower.position().subtract(cam).distanceTo(translation(s)) < 8).toList();
        // Each hook gets an attachment and a ring, then one connector joins them.
        assertEquals(List.of(AllPartialModels.COUPLING_ATTACHMENT, AllPartialModels.COUPLING_RING,
                AllPartialModels.COUPLING_ATTACHMENT, AllPartialModels.COUPLING_RING, AllPartialModels.COUPLING_CONNECTOR),
                coupling.stream().map(s -> model(((SuperByteBufferRenderState) s.renderer()).buffer)).toList());
        // The first attachment must sit, within 1e-3, where drawnPoint puts the rear hook at
        // partial tick 0.
        Vec3 hook = JumpspeederTowRenderer.drawnPoint((Jumpspeeder) ServerEntity.copyOf(tower), Jumpspeeder.REAR_HOOK, 0);
        assertTrue(hook.subtract(cam).distanceTo(translation(coupling.getFirst())) < 1e-3);
    }

    /** Which coupling model a cached buffer is. */
    private static PartialModel model(SuperByteBuffer buffer) {
        // Matches by identity against the cached partial built with the air block state; a buffer
        // matching none gives null.
        return Stream.of(AllPartialModels.COUPLING_ATTACHMENT, AllPartialModels.COUPLING_RING,
                AllPartialModels.COUPLING_CONNECTOR).filter(m -> CachedBufferer.partial(m, Blocks.AIR.defaultBlockState())
                == buffer).findFirst().orElse(null);
    }

    private static Vec3 translation(SubmitNodeCollector.CustomGeometrySubmit submit) {
        Vector3f at = submit.pose().getTranslation(new Vector3f());
        return new Vec3(at.x, at.y, at.z);
    }

    @Test
    void theGearAndChestScreensDrawTheirPanelsAndTheKeyLocksTheSpeeder() {
        Jumpspeeder speeder = parked();
        speeder.openGearMenu(DEV);
        JumpspeederScreens.Gear gear = assertInstanceOf(JumpspeederScreens.Gear.class, MC.screen);
        // A 427 by 240 window: (427 - 286) / 2 = 70.5 rounds down to 70, and (240 - 204) / 2 = 18.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240);
        gear.extractRenderState(g, 0, 0, 0);
        // The 286x204 panel sits in the middle, at 70, 18.
        assertTrue(g.drawn.stream().anyMatch(d -> d.what().equals("blit") && d.args().subList(1, 6)
                .equals(List.of(JumpspeederScreens.FRAME, 70, 18, 0f, 0f))));
        // The empty headlight slot shows a copper headlight as a ghost item.
        assertTrue(g.drawn.stream().anyMatch(d -> d.what().equals("item") && ((ItemStack) d.args().getFirst())
                .is(AllItems.FAIRING.get(FairingPart.HEADLIGHT).get(FairingMetal.COPPER).get())), "ghost headlight");
        // 30% is the 3000 of 10000 water that parked() fitted.
        assertTrue(texts(g).containsAll(List.of("50%", "30%")), texts(g).toString());
        // Clicks 265 right and 15 down from the panel's corner, where the lock button sits.
        gear.mouseClicked(new MouseButtonEvent(70 + 265, 18 + 15, 0), false);
        assertTrue(speeder.locked());
        assertTrue(MC.getSoundManager().played.getLast().getIdentifier().getPath().equals("ui.button.click"));

        speeder.gear.setItem(Jumpspeeder.CHEST_SLOT, AllItems.MOTORCYCLE_CHEST.asStack());
        speeder.openChestMenu(DEV);
        JumpspeederScreens.Chest chest = assertInstanceOf(JumpspeederScreens.Chest.class, MC.screen);
        g = new GuiGraphicsExtractor(427, 240);
        chest.extractRenderState(g, 0, 0, 0);
        // A chest fitted gives nine cells drawn from the CELL_U, CELL_V region of the texture.
        assertEquals(9, g.drawn.stream().filter(d -> d.what().equals("blit") && d.args().subList(4, 6)
                .equals(List.of((float) JumpspeederScreens.CELL_U, (float) JumpspeederScreens.CELL_V))).count());
    }

    /** The preview stands on the panel's feet line whatever the window's height (the mended slip). */
    @Test
    void thePreviewKeepsItsPlaceInThePanelAtAnyWindowHeight() {
        Jumpspeeder speeder = parked();
        speeder.openGearMenu(DEV);
        // Drawn once at height 240 and once at 300; the preview's Y must not move.
        float[] y = new float[2];
        for (int i = 0; i < 2; i++) {
            GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240 + 60 * i);
            MC.screen.extractRenderState(g, 0, 0, 0);
            // The third argument of the entity draw is its position vector.
            y[i] = ((Vector3f) g.drawn.stream().filter(d -> d.what().equals("entity")).findFirst().orElseThrow()
                    .args().get(2)).y;
        }
        assertEquals(y[0], y[1], 1e-4f);
    }

    private static List<String> sounds(List<SoundInstance> sounds, int from) {
        // Paths of the sounds added from index from onward, so sounds from earlier tests are
        // ignored.
        return sounds.subList(from, sounds.size()).stream().map(s -> s.getIdentifier().getPath()).toList();
    }

    @Test
    void theEngineStartsIdlesRunsCutsStopsAndHonks() {
        var manager = MC.getSoundManager();
        // The played list is shared and never cleared, so only entries after this count are
        // checked.
        int played = manager.played.size();
        Jumpspeeder speeder = parked();
        pilot(speeder);
        tick(10);
        assertTrue(sounds(manager.played, played).containsAll(List.of("jumpspeeder_engine_start",
                "jumpspeeder_engine_idle", "jumpspeeder_engine_run")), sounds(manager.played, played).toString());
        played = manager.played.size();
        // Three ticks of sprint cut the engine, then three empty ticks let go of it before the
        // horn is pressed.
        keys(CTRL, 3);
        keys(Input.EMPTY, 3);
        hold(MC.options.keyPlayerList, true);
        assertEquals(List.of("jumpspeeder_engine_cut", "jumpspeeder_horn"), sounds(manager.played, played));
        int stopped = manager.stopped.size();
        hold(MC.options.keyPlayerList, false);
        tick(2);
        // Letting go of the horn key stops the horn sound within the next ticks.
        assertEquals(List.of("jumpspeeder_horn"), sounds(manager.stopped, stopped));
        played = manager.played.size();
        DEV.stopRiding();
        tick(2);
        // Getting off plays only the engine stop sound.
        assertEquals(List.of("jumpspeeder_engine_stop"), sounds(manager.played, played));
    }
}
