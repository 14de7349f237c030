/*
 * Defines the redstone golem's chest block on the shared golem chest base. Its block entity is the
 * RedstoneGolemChestBlockEntity that RedstoneGolem.tick looks for at its chest position.
 */
package mod.workling.content.equipment.redstoneGolem;

import mod.workling.AllBlockEntityTypes;
import mod.workling.content.equipment.andesiteGolem.GolemChestBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The chest of a redstone golem, the stocker. */
public class RedstoneGolemChestBlock extends GolemChestBlock<RedstoneGolemChestBlockEntity> {

    public RedstoneGolemChestBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The block entity comes from AllBlockEntityTypes.REDSTONE_GOLEM_CHEST, which must give
        // RedstoneGolemChestBlockEntity for the golem to find its chest.
        return AllBlockEntityTypes.REDSTONE_GOLEM_CHEST.get().create(pos, state);
    }
}
