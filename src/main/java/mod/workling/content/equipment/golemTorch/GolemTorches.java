/*
 * Scans a cube of blocks around a position for golem torches and lanterns of one kind; inDanger
 * uses it to look for crimsite markers.
 */
package mod.workling.content.equipment.golemTorch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Finding golem torches and lanterns around a place.
 */
public class GolemTorches {

	/** How far a crimsite marker's danger reaches. */
	public static final int DANGER_RADIUS = 5;

	private GolemTorches() {
	}

	/** The torches and lanterns of a kind within {@code radius} blocks on each axis. */
	public static Collection<BlockPos> near(Level level, BlockPos center, int radius, GolemTorchBlock.Kind kind) {
		List<BlockPos> found = new ArrayList<>();
		// Checks (2r+1) cubed positions, centre included: radius 5 gives 11 × 11 × 11 = 1331 block
		// reads, and a negative radius finds nothing.
		for (int x = -radius; x <= radius; x++)
			for (int y = -radius; y <= radius; y++)
				for (int z = -radius; z <= radius; z++) {
					BlockPos pos = center.offset(x, y, z);
					if (GolemTorchBlock.kindOf(level.getBlockState(pos)) == kind)
						found.add(pos);
				}
		return found;
	}

	/** Whether a crimsite torch or lantern marks the place as dangerous. */
	public static boolean inDanger(Level level, BlockPos pos) {
		// True when at least one crimsite marker lies within 5 blocks on every axis.
		return !near(level, pos, DANGER_RADIUS, GolemTorchBlock.Kind.CRIMSITE).isEmpty();
	}
}
