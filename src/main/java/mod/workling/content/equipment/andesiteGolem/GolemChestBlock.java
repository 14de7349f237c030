/*
 * Base block for golem chests, with an ACTIVE property that starts false. Its ticker calls
 * SmartBlockEntity.tick on whatever block entity sits at the position. Placement records the
 * placer's UUID as the chest's owner. Using an item first goes to the subclass hook useKindItem; a
 * non-null result ends the interaction, and null falls through to the block's default handling.
 */
package mod.workling.content.equipment.andesiteGolem;

import mod.workling.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The chest a golem works from. ACTIVE while a golem is linked to it; the player who places it owns
 * it. Each kind of chest may handle some items used on it first ({@link #useKindItem}).
 */
public abstract class GolemChestBlock<BE extends AndesiteGolemChestBlockEntity> extends Block implements EntityBlock {

    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    protected GolemChestBlock(BlockBehaviour.Properties props) {
        super(props);
        // ACTIVE already exists in the state definition here, because the Block constructor builds
        // it through createBlockStateDefinition. AndesiteGolemChestBlockEntity.linkGolem sets it
        // to true.
        registerDefaultState(defaultBlockState().setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Without this, setting ACTIVE in the constructor or in linkGolem would fail.
        builder.add(ACTIVE);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns the same ticker for every block entity type and on both client and server. The
        // lambda casts the block entity to SmartBlockEntity.
        return (l, pos, s, be) -> ((SmartBlockEntity) be).tick();
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // placer can be null, and the instanceof also skips a position with no chest entity, so
        // such placements set no owner.
        if (placer != null && level.getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity chest)
            chest.setOwner(placer.getUUID());
    }

    /** What this kind of chest does with the item used on it; null when it does nothing with it. */
    protected @Nullable InteractionResult useKindItem(ItemStack stack, BlockState state, Level level,
            BlockPos pos, Player player, InteractionHand hand) {
        // By default this kind of chest does nothing special with any item.
        return null;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        InteractionResult result = useKindItem(stack, state, level, pos, player, hand);
        return result != null ? result : super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }
}
