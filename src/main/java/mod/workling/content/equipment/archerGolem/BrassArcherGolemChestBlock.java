package mod.workling.content.equipment.archerGolem;

import mod.workling.AllBlockEntityTypes;
import mod.workling.content.equipment.golemTorch.LinkedAsurineTorchItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The brass archer golem's chest. Using a tunable asurine torch or lantern on it tunes the stack
 * to this chest (server side only).
 */
public class BrassArcherGolemChestBlock extends Block implements EntityBlock {

	public BrassArcherGolemChestBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return AllBlockEntityTypes.BRASS_ARCHER_GOLEM_CHEST.get().create(pos, state);
	}

	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
			InteractionHand hand, BlockHitResult hitResult) {
		if (!LinkedAsurineTorchItem.tunable(stack.getItem()))
			return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
		if (level instanceof ServerLevel serverLevel)
			LinkedAsurineTorchItem.tune(stack, serverLevel, pos);
		return InteractionResult.SUCCESS;
	}
}
