// Stand-in for NeoForge's BlockEvent: events about a block in a level.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    /** Posted after an entity placed a block; cancelling it puts the replaced block back. */
    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        private final BlockState replacedBlock;
        private final Entity entity;

        /**
         * This stub takes the replaced state directly, whereas NeoForge builds the event from a
         * block snapshot and also gives the block placed against.
         */
        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placedBlock, BlockState replacedBlock, Entity entity) {
            super(level, pos, placedBlock);
            this.replacedBlock = replacedBlock;
            this.entity = entity;
        }

        public Entity getEntity() {
            return entity;
        }

        public BlockState getPlacedBlock() {
            return getState();
        }

        public BlockState getReplacedBlock() {
            return replacedBlock;
        }
    }
}
