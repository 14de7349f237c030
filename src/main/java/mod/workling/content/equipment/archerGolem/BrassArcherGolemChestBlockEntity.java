/*
 * Golem chest block entity that also remembers the asurine torches and lanterns linked to it,
 * saving them as a list next to the chest's own data; LinkedAsurineTorchItem adds to the set when
 * a tuned stack is placed.
 */
package mod.workling.content.equipment.archerGolem;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import mod.workling.AllBlockEntityTypes;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The archer chest's links: the asurine torches and lanterns placed from stacks tuned to it.
 */
public class BrassArcherGolemChestBlockEntity extends AndesiteGolemChestBlockEntity {

	/** Absolute positions, in the order they were linked. */
	private final Set<BlockPos> linkedTorches = new LinkedHashSet<>();

	public BrassArcherGolemChestBlockEntity(BlockPos pos, BlockState state) {
		super(AllBlockEntityTypes.BRASS_ARCHER_GOLEM_CHEST.get(), pos, state);
	}

	/**
	 * Returns the live set, not a copy: callers add or remove directly and then call setChanged so
	 * the change is saved; a position added twice is kept once.
	 */
	public Collection<BlockPos> linkedTorches() {
		return linkedTorches;
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		ValueOutput.TypedOutputList<BlockPos> list = output.list("LinkedTorches", BlockPos.CODEC);
		linkedTorches.forEach(list::add);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// Cleared first so a reload replaces the set instead of adding to it; a missing list
		// leaves it empty.
		linkedTorches.clear();
		input.listOrEmpty("LinkedTorches", BlockPos.CODEC).forEach(linkedTorches::add);
	}
}
