/*
 * Wires the jumpspeeder's client side. onCtorClient first initialises the jumpspeeder client
 * pieces and engine sounds. It then adds mod-bus listeners for menu screens, two HUD layers and
 * the speeder's model layer, plus one game-bus listener that submits tow geometry. The model layer
 * is built from bone paths into a tree of empty parts shared between paths. The goggles layer
 * prints a speeder's tooltip beside the crosshair.
 */
package mod.workling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mod.workling.content.equipment.jumpspeeder.FairingPart;
import mod.workling.content.equipment.jumpspeeder.Jumpspeeder;
import mod.workling.content.equipment.jumpspeeder.JumpspeederClient;
import mod.workling.content.equipment.jumpspeeder.JumpspeederEngineSounds;
import mod.workling.content.equipment.jumpspeeder.JumpspeederGoggles;
import mod.workling.content.equipment.jumpspeeder.JumpspeederRenderer;
import mod.workling.content.equipment.jumpspeeder.JumpspeederScreens;
import mod.workling.content.equipment.jumpspeeder.JumpspeederTowRenderer;
import mod.workling.content.equipment.jumpspeeder.dock.SpeederDockScreen;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Workling's client side, wired by the constructor on the client only: the jumpspeeder's controls,
 * sounds, screens (the speeder dock's too), HUD, model layer and tow coupling.
 */
public class WorklingClient {

    /**
     * Called once from the Workling constructor, only on the client.
     */
    public static void onCtorClient(IEventBus modEventBus) {
        JumpspeederClient.init();
        JumpspeederClient.register(modEventBus);
        JumpspeederEngineSounds.register();
        modEventBus.addListener(WorklingClient::registerScreens);
        modEventBus.addListener(WorklingClient::registerGuiLayers);
        modEventBus.addListener(WorklingClient::registerLayerDefinitions);
        // Geometry submission is a game event, so it goes on NeoForge.EVENT_BUS rather than the
        // mod bus.
        NeoForge.EVENT_BUS.addListener(WorklingClient::submitCustomGeometry);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        // These three screens are mapped here; the order chest's screen is mapped in
        // AllMenuTypes.registerScreens.
        event.register(AllMenuTypes.JUMPSPEEDER.get(), JumpspeederScreens.Gear::new);
        event.register(AllMenuTypes.JUMPSPEEDER_CHEST.get(), JumpspeederScreens.Chest::new);
        event.register(AllMenuTypes.SPEEDER_DOCK.get(), SpeederDockScreen::new);
    }

    private static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // Both layers are registered above all others, under the ids workling:jumpspeeder_fuel and
        // workling:jumpspeeder_goggles.
        event.registerAboveAll(Workling.asResource("jumpspeeder_fuel"), JumpspeederClient.FUEL_HUD);
        event.registerAboveAll(Workling.asResource("jumpspeeder_goggles"), WorklingClient::renderGoggles);
    }

    /** The goggles readout of the speeder under the crosshair, beside the crosshair. */
    private static void renderGoggles(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // Draws nothing unless the crosshair is on a jumpspeeder and JumpspeederGoggles.shows says
        // the player sees the readout.
        if (!(mc.crosshairPickEntity instanceof Jumpspeeder speeder) || !JumpspeederGoggles.shows(mc.player))
            return;
        // Lines start at the screen's vertical middle, 12 pixels right of centre, each 10 pixels
        // below the last. For example, at a GUI height of 240, three lines sit at y 120, 130 and
        // 140.
        int y = graphics.guiHeight() / 2;
        for (Component line : JumpspeederGoggles.tooltip(speeder, speeder.ownerName())) {
            // Drawn in opaque white with a shadow.
            graphics.text(mc.font, line, graphics.guiWidth() / 2 + 12, y, 0xFFFFFFFF, true);
            y += 10;
        }
    }

    private static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(JumpspeederRenderer.LAYER, WorklingClient::jumpspeederLayer);
    }

    private static void submitCustomGeometry(SubmitCustomGeometryEvent event) {
        // The camera position is passed so the tow renderer can place coupling geometry relative
        // to the camera.
        JumpspeederTowRenderer.submitAll(event.getPoseStack(), event.getSubmitNodeCollector(),
                event.getLevelRenderState().cameraRenderState.pos);
    }

    /** The speeder's bones below {@code jumpspeeder}, by path, besides the turbines and fairings. */
    private static final List<String> JUMPSPEEDER_BONES = List.of("chassi/garfo/guidao",
            "chassi/banco/banco_estofado", "motor", "tanques_combustivel", "bau", "assentos",
            "garupa/garupa_estofado", "garupa/encosto/encosto_estofado");

    /** The bones the renderer shows, hides and scales; the cubes on them come with the model's art. */
    private static LayerDefinition jumpspeederLayer() {
        // Copied because List.of is unmodifiable, while turbine and fairing paths are appended
        // below.
        List<String> paths = new ArrayList<>(JUMPSPEEDER_BONES);
        // Each turbine contributes its flame bone; a turbine named t gives turbinas/t/t_chama.
        for (String turbine : JumpspeederRenderer.TURBINES)
            paths.add("turbinas/" + turbine + "/" + turbine + "_chama");
        // Each fairing part contributes all of its bones, each under carenagem/.
        for (FairingPart part : FairingPart.values())
            for (String bone : part.bones)
                paths.add("carenagem/" + bone);
        MeshDefinition mesh = new MeshDefinition();
        // Maps each full path, such as /jumpspeeder/chassi/garfo, to its part so shared ancestors
        // are created only once. Calling addOrReplaceChild again for a name would replace that
        // part and drop the children already added under it.
        Map<String, PartDefinition> made = new HashMap<>();
        for (String path : paths) {
            PartDefinition parent = mesh.getRoot();
            String at = "";
            // Every path is rooted at jumpspeeder. For example, "motor" creates /jumpspeeder under
            // the root and then /jumpspeeder/motor under it, and a later path reuses /jumpspeeder
            // from the map.
            for (String name : ("jumpspeeder/" + path).split("/")) {
                at += "/" + name;
                // A fresh local is needed because parent is reassigned, and the lambda can only
                // capture an effectively final variable.
                PartDefinition above = parent;
                // Parts get no cubes and a zero pose, so the tree carries only bone names.
                parent = made.computeIfAbsent(at,
                        key -> above.addOrReplaceChild(name, CubeListBuilder.create(), PartPose.ZERO));
            }
        }
        // The layer's texture size is 128 by 128.
        return LayerDefinition.create(mesh, 128, 128);
    }
}
