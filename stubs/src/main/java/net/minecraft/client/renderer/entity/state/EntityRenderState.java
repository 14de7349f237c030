// Stand-in for Minecraft's EntityRenderState: what a renderer extracted from an entity to draw it with.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public EntityType<?> entityType;
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public boolean isInvisible;
    public int outlineColor;
    public int lightCoords;
}
