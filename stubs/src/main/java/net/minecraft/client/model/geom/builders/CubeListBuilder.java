// Stand-in for Minecraft's CubeListBuilder: the cubes of a model part; none are kept, as nothing is rasterised.
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }
}
