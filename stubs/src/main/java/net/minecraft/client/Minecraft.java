// Stand-in for Minecraft's client (the Minecraft class): the in-process client with its level and player.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public final Font font = new Font();
    /** The screen shown, or null while playing. */
    public Screen screen;

    /** Shows the screen (null for none); the one it replaces is told it was removed. */
    public void setScreen(Screen screen) {
        Screen old = this.screen;
        this.screen = screen;
        if (old != null)
            old.removed();
        if (screen != null)
            screen.init(this, screen.width, screen.height);
    }

    public final Options options = new Options();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    private final SoundManager soundManager = new SoundManager();
    private float partialTick;

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** The camera always follows the client's own player. */
    public Entity getCameraEntity() {
        return player;
    }

    /** There is no pause menu here, so the game never pauses. */
    public boolean isPaused() {
        return false;
    }

    public DeltaTracker getDeltaTracker() {
        // The runsNormally flag is ignored here, unlike vanilla's timer, which it can change the
        // result of.
        return runsNormally -> partialTick;
    }

    /** One client tick: ClientTickEvent.Pre, the client level's tick, the sounds' tick, then ClientTickEvent.Post. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        // The player's held keys reach the server each tick, as the player input packet carries them.
        ServerPlayer self = ServerEntity.clientPlayer();
        if (player != null && self != null)
            self.setLastClientInput(player.input.keyPresses);
        if (level != null)
            level.tick();
        pick();
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** The entity under the crosshair, or null. */
    public Entity crosshairPickEntity;

    /** Looks along the camera's view up to 5 blocks for the first other entity whose box the ray enters. */
    private void pick() {
        crosshairPickEntity = null;
        Entity camera = getCameraEntity();
        if (camera == null || level == null)
            return;
        Vec3 eye = camera.getEyePosition();
        Vec3 view = camera.getViewVector(1.0f);
        // The ray steps 0.05 blocks at a time, and blocks in the way never stop it, unlike
        // vanilla's pick, which also stops at the first block hit.
        for (double d = 0; d <= 5 && crosshairPickEntity == null; d += 0.05) {
            Vec3 at = eye.add(view.scale(d));
            for (Entity entity : level.getAllEntities())
                if (entity != camera && entity != camera.getVehicle() && entity.getBoundingBox().contains(at)) {
                    crosshairPickEntity = entity;
                    break;
                }
        }
    }

    /**
     * Renders the client level at {@code partialTick} into a new recorded frame, then the GUI layers and the open
     * screen over it into guiFrame.
     */
    public SubmitNodeCollector render(float partialTick) {
        this.partialTick = partialTick;
        SubmitNodeCollector frame = level == null ? new SubmitNodeCollector()
                : levelRenderer.renderLevel(level, getCameraEntity(), options.getCameraType().isFirstPerson(), partialTick);
        guiFrame = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
        gui.render(guiFrame, getDeltaTracker());
        if (screen != null)
            screen.extractRenderState(guiFrame, -1, -1, partialTick);
        return frame;
    }

    /** The GUI size: a 1280x720 window at GUI scale 3. */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    public final Gui gui = new Gui(this);
    /** What the GUI drew in the last render. */
    public GuiGraphicsExtractor guiFrame;
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
}
