// Stand-in for Minecraft's LodestoneTracker: the lodestone a compass points at. Points of interest are not kept
// here, so a lodestone is known by its block.
package net.minecraft.world.item.component;

import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

public record LodestoneTracker(Optional<GlobalPos> target, boolean tracked) {
    /** The same tracker, or one without its target once a tracked target is no longer a lodestone. */
    public LodestoneTracker tick(ServerLevel level) {
        if (!tracked || target.isEmpty() || !target.get().dimension().equals(level.dimension()))
            return this;
        return level.getBlockState(target.get().pos()).is(Blocks.LODESTONE) ? this
                : new LodestoneTracker(Optional.empty(), true);
    }
}
