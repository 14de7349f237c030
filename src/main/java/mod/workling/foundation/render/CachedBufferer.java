/*
 * Thin client-side wrapper that forwards to catnip's CachedBuffers.
 */
package mod.workling.foundation.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.api.client.render.SuperByteBuffer;
import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Workling's way to catnip's cached model buffers.
 */
public class CachedBufferer {

    /** The cached buffer of a partial model, its transforms and light reset for this frame. */
    public static SuperByteBuffer partial(PartialModel partial, BlockState referenceState) {
        // Passes both arguments straight through; the buffer returned is the cached, shared one,
        // not a new one.
        return CachedBuffers.partial(partial, referenceState);
    }
}
