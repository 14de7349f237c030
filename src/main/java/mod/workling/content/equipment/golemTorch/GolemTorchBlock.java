/*
 * Golem marker torch carrying a kind and a lit flag. kindOf lets callers treat these torches and
 * GolemLanternBlock alike, and setActive switches only torches, leaving lanterns lit.
 */
package mod.workling.content.equipment.golemTorch;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A torch that golems read: an asurine torch guides them, a crimsite torch marks danger. It is
 * lit while active.
 */
public class GolemTorchBlock extends Block {

	/**
	 * Reuses the vanilla lit property, so the state is written as lit=true or lit=false.
	 */
	public static final BooleanProperty ACTIVE = BlockStateProperties.LIT;

	public enum Kind {
		ASURINE, CRIMSITE
	}

	private final Kind kind;

	public GolemTorchBlock(Kind kind, BlockBehaviour.Properties properties) {
		super(properties);
		this.kind = kind;
		// Placed torches start unlit until setActive turns them on.
		registerDefaultState(defaultBlockState().setValue(ACTIVE, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// ACTIVE is added to the builder before the parent runs, so every state carries it.
		super.createBlockStateDefinition(builder.add(ACTIVE));
	}

	/** The kind of golem torch or lantern a state is, or null for any other block. */
	public static @Nullable Kind kindOf(BlockState state) {
		// Checks for a torch first, then a lantern; any other block gives null, which never equals
		// the kind asked for in GolemTorches.near.
		if (state.getBlock() instanceof GolemTorchBlock torch)
			return torch.kind;
		return state.getBlock() instanceof GolemLanternBlock lantern ? lantern.kind() : null;
	}

	/** Lights or puts out a torch; a lantern always burns, so it stays as it is. */
	public static void setActive(Level level, BlockPos pos, BlockState state, boolean active) {
		// Writes only on a real change, so repeated calls cause no block updates; UPDATE_ALL
		// notifies neighbours and sends the new state to clients.
		if (state.getBlock() instanceof GolemTorchBlock && state.getValue(ACTIVE) != active)
			level.setBlock(pos, state.setValue(ACTIVE, active), Block.UPDATE_ALL);
	}
}
