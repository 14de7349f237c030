/*
 * Block of the brass archer golem's chest: everything except block entity creation comes from
 * WarriorGolemChestBlock, and each placed chest gets a BrassArcherGolemChestBlockEntity, which
 * keeps the linked torch positions.
 */
package mod.workling.content.equipment.archerGolem;

import mod.workling.AllBlockEntityTypes;
import mod.workling.content.equipment.andesiteGolem.WarriorGolemChestBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The brass archer golem's chest. Using a tunable asurine torch or lantern on it tunes the stack
 * to this chest (server side only), as at any warrior golem chest.
 */
public class BrassArcherGolemChestBlock extends WarriorGolemChestBlock<BrassArcherGolemChestBlockEntity> {

	public BrassArcherGolemChestBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		// Built from the registered type, so the saved block entity is read back as
		// BrassArcherGolemChestBlockEntity.
		return AllBlockEntityTypes.BRASS_ARCHER_GOLEM_CHEST.get().create(pos, state);
	}
}
