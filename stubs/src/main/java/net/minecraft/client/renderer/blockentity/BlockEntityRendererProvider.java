// Stand-in for Minecraft's BlockEntityRendererProvider: makes the renderer of a block entity type.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    /**
     * The context passed to create is empty here, while the game's carries the model set, font and
     * renderer dispatchers.
     */
    BlockEntityRenderer<T, S> create(Context context);

    /** What renderers are made with; the mod's renderers take nothing from it. */
    record Context() {
    }
}
