/*
 * Concrete golem chest block whose block entity is created from the registered
 * ANDESITE_GOLEM_CHEST type; placement, ticking and item use come from GolemChestBlock.
 */
package mod.workling.content.equipment.andesiteGolem;

import mod.workling.AllBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The chest of an andesite golem, such as the delivery golem. */
public class AndesiteGolemChestBlock extends GolemChestBlock<AndesiteGolemChestBlockEntity> {

    public AndesiteGolemChestBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return AllBlockEntityTypes.ANDESITE_GOLEM_CHEST.get().create(pos, state);
    }
}
