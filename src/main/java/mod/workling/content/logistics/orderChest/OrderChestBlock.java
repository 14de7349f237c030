/*
 * Defines the order chest block with a LINKED state flag and a block entity from the registered
 * type. Its ticker runs the entity's tick on both client and server. Using it with an empty hand
 * opens OrderChestMenu for the block entity at that position and always reports success.
 */
package mod.workling.content.logistics.orderChest;

import mod.workling.AllBlockEntityTypes;
import mod.workling.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The order chest. Using it opens its two drawers; LINKED shows whether it is linked to a delivery
 * golem chest, which its block entity keeps in step.
 */
public class OrderChestBlock extends Block implements EntityBlock {

	public static final BooleanProperty LINKED = BooleanProperty.create("linked");

	public OrderChestBlock(Properties properties) {
		super(properties);
		registerDefaultState(defaultBlockState().setValue(LINKED, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// LINKED must be added here before the constructor can give it false as its default.
		builder.add(LINKED);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return AllBlockEntityTypes.ORDER_CHEST.get()
			.create(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
		BlockEntityType<T> type) {
		// There is no side check, so both client and server tick; the cast assumes the entity is a
		// SmartBlockEntity.
		return (l, pos, s, be) -> ((SmartBlockEntity) be).tick();
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
		BlockHitResult hitResult) {
		// Nothing opens when the entity is missing or of another type, yet SUCCESS is still
		// returned.
		if (level.getBlockEntity(pos) instanceof OrderChestBlockEntity be)
			OrderChestMenu.open(player, be);
		return InteractionResult.SUCCESS;
	}

}
