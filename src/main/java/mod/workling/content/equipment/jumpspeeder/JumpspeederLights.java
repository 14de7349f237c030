/*
 * Tracks the light blocks one speeder has placed, in a set of positions. update is called with the
 * positions and levels wanted now: it first takes away lights no longer wanted, then places or
 * adjusts the rest. Blocks it did not place are never overwritten or removed. clear takes away
 * everything. cleanStale drops positions whose light is gone. save and load keep the set under
 * "Lights".
 */
package mod.workling.content.equipment.jumpspeeder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The light blocks a speeder has placed. They go only into air or onto its own lights, and their
 * positions are saved, so a reloaded speeder still takes them away.
 */
public class JumpspeederLights {

    /**
     * Each position here held a light this object placed, unless something has since replaced it;
     * cleanStale drops those.
     */
    private final Set<BlockPos> placed = new HashSet<>();

    public Set<BlockPos> placed() {
        return placed;
    }

    /** Forgets the positions whose light something else has replaced. */
    public void cleanStale(Level level) {
        // Positions that no longer hold a light are forgotten, so later updates will not treat
        // them as ours.
        placed.removeIf(pos -> !level.getBlockState(pos).is(Blocks.LIGHT));
    }

    /** Takes away every light it placed. */
    public void clear(Level level) {
        for (BlockPos pos : placed) {
            // remove checks for a light first, so a block that replaced one of ours is left alone.
            remove(level, pos);
        }
        placed.clear();
    }

    /** Lights the wanted positions at their levels and takes away the lights no longer wanted. */
    public void update(Level level, Map<BlockPos, Integer> wanted) {
        // Goes through the iterator so entries can be dropped during the loop without a
        // concurrent-modification failure.
        for (Iterator<BlockPos> it = placed.iterator(); it.hasNext(); ) {
            BlockPos pos = it.next();
            if (!wanted.containsKey(pos)) {
                remove(level, pos);
                it.remove();
            }
        }
        wanted.forEach((pos, lightLevel) -> {
            BlockState state = level.getBlockState(pos);
            // Ours means both recorded here and still a light block; a light placed by something
            // else is not ours.
            boolean ours = placed.contains(pos) && state.is(Blocks.LIGHT);
            // An occupied position that is not ours is skipped and not recorded, so it is never
            // removed later.
            if (!state.isAir() && !ours) {
                return;
            }
            // setBlock runs only for a new light or a changed level, which saves a full block
            // update on every call.
            if (!ours || state.getValue(LightBlock.LEVEL) != lightLevel) {
                level.setBlock(pos, Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, lightLevel), Block.UPDATE_ALL);
            }
            placed.add(pos);
        });
    }

    private static void remove(Level level, BlockPos pos) {
        if (level.getBlockState(pos).is(Blocks.LIGHT)) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    public void save(ValueOutput output) {
        // The codec stores a list, so the set is copied into one.
        output.store("Lights", BlockPos.CODEC.listOf(), List.copyOf(placed));
    }

    public void load(ValueInput input) {
        placed.clear();
        // A missing key leaves the set empty after load.
        input.read("Lights", BlockPos.CODEC.listOf()).ifPresent(placed::addAll);
    }
}
