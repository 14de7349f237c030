/*
 * Defines the speeder dock block: a horizontal facing set at placement, a block entity made
 * through AllBlockEntityTypes, and a use action that opens the dock's menu on the server. The
 * block's position is written into the open request, for the client's menu to find its dock.
 */
package mod.workling.content.equipment.jumpspeeder.dock;

import mod.workling.AllBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The speeder dock. Using it opens its crafting grid; the client's menu finds the dock by the
 * position sent along.
 */
public class SpeederDockBlock extends Block implements EntityBlock {
    /**
     * Only the four horizontal directions.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public SpeederDockBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** The dock's front faces the player who places it. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The horizontal direction the player looks, reversed. A player looking north gets a dock
        // facing south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return AllBlockEntityTypes.SPEEDER_DOCK.get().create(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        // Only on the server, and only when the block entity really is a dock. The position
        // written here is the only extra data the client receives.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof SpeederDockBlockEntity dock) {
            player.openMenu(dock, buf -> buf.writeBlockPos(pos));
        }
        // SUCCESS on both sides, whether or not a menu opened.
        return InteractionResult.SUCCESS;
    }
}
