// Stand-in for Minecraft's EntityRenderState: what a renderer extracted from an entity to draw it with.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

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
    /** The shadow, one piece a block it falls on. */
    public final List<ShadowPiece> shadowPieces = new ArrayList<>();
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    /** What a mod's render state modifier stored under the key (NeoForge), or null. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T getRenderData(ContextKey<T> key) {
        return (T) renderData.get(key);
    }

    /** Stores a value under the key; null removes it. */
    public <T> void setRenderData(ContextKey<T> key, @Nullable T value) {
        if (value == null)
            renderData.remove(key);
        else
            renderData.put(key, value);
    }

    /** The shadow on one block: the block's corner relative to the entity, its shape and how dark it is. */
    public record ShadowPiece(float relativeX, float relativeY, float relativeZ, VoxelShape shapeBelow, float alpha) {
    }
}
