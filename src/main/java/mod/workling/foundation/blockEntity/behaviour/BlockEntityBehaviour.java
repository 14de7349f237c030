/*
 * Base of the behaviours a SmartBlockEntity calls: tick every tick, lazyTick at the entity's lazy
 * rate, and destroy on removal. All three do nothing unless overridden.
 */
package mod.workling.foundation.blockEntity.behaviour;

import mod.workling.foundation.blockEntity.SmartBlockEntity;

/**
 * A piece of a {@link SmartBlockEntity}'s work, ticked and removed along with it.
 */
public abstract class BlockEntityBehaviour {

    /**
     * The owner, fixed at construction; behaviours reach their block entity through it.
     */
    public final SmartBlockEntity blockEntity;

    protected BlockEntityBehaviour(SmartBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    public void tick() {}

    public void lazyTick() {}

    /** The block entity's block was removed. */
    public void destroy() {}
}
