// Stand-in for Minecraft's EntityModelSet: bakes model layers into part trees.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    /**
     * Every vanilla layer known here is a humanoid (player, armour, enderman): head, body, arms and legs. Any other
     * layer has no definition, and baking it fails as in the game.
     */
    public ModelPart bakeLayer(ModelLayerLocation location) {
        if (definitions.containsKey(location))
            return definitions.get(location).bakeRoot();
        if (ModelLayers.getKnownLocations().noneMatch(location::equals))
            throw new IllegalArgumentException("No model for layer " + location);
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        // These parts get no children, so inner parts Minecraft's humanoid meshes have, such as
        // the hat under the head, are missing and getChild on them throws.
        for (String name : List.of("head", "body", "right_arm", "left_arm", "right_leg", "left_leg"))
            parts.put(name, new ModelPart(Map.of()));
        return new ModelPart(parts);
    }

    /** The layers the mods defined through EntityRenderersEvent.RegisterLayerDefinitions. */
    public final Map<ModelLayerLocation, LayerDefinition> definitions = new HashMap<>();
}
