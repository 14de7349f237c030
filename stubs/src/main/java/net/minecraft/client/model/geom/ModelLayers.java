// Stand-in for Minecraft's ModelLayers: the vanilla model layers the mod's renderers bake.
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.resources.Identifier;

public final class ModelLayers {
    private static final List<ModelLayerLocation> ALL_MODELS = new ArrayList<>();

    public static final ModelLayerLocation PLAYER = register("player", "main");
    public static final ModelLayerLocation PLAYER_SLIM = register("player_slim", "main");
    public static final ArmorModelSet<ModelLayerLocation> PLAYER_ARMOR = registerArmorSet("player");
    public static final ArmorModelSet<ModelLayerLocation> PLAYER_SLIM_ARMOR = registerArmorSet("player_slim");
    public static final ModelLayerLocation ENDERMAN = register("enderman", "main");

    private ModelLayers() {}

    private static ModelLayerLocation register(String model, String layer) {
        ModelLayerLocation location = new ModelLayerLocation(Identifier.withDefaultNamespace(model), layer);
        ALL_MODELS.add(location);
        return location;
    }

    private static ArmorModelSet<ModelLayerLocation> registerArmorSet(String model) {
        return new ArmorModelSet<>(register(model, "helmet"), register(model, "chestplate"),
                register(model, "leggings"), register(model, "boots"));
    }

    /**
     * Only the layers registered above are known, unlike Minecraft's ModelLayers, which registers
     * every vanilla layer, so baking any other vanilla layer throws.
     */
    public static Stream<ModelLayerLocation> getKnownLocations() {
        return ALL_MODELS.stream();
    }
}
