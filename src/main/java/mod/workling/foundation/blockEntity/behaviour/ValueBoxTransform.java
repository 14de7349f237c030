package mod.workling.foundation.blockEntity.behaviour;

import com.mojang.blaze3d.vertex.PoseStack;

/**
 * Where a {@link ValueBox} sits on its block.
 */
public abstract class ValueBoxTransform {

    /** Moves a pose at the block's corner onto the box, facing out of it. */
    public abstract void transform(PoseStack ms);
}
