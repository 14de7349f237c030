/*
 * Adds torch tuning to golem chest blocks of any entity type BE, which concrete subclasses fix.
 * Tuning runs only on the server, though both sides report success.
 */
package mod.workling.content.equipment.andesiteGolem;

import mod.workling.content.equipment.golemTorch.LinkedAsurineTorchItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public abstract class WarriorGolemChestBlock<BE extends AndesiteGolemChestBlockEntity> extends GolemChestBlock<BE> {

    protected WarriorGolemChestBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    /**
     * Using a tunable linked asurine torch on the chest tunes it to this chest's position
     * (server side only). Other items are not handled here.
     */
    @Override
    protected @Nullable InteractionResult useKindItem(ItemStack stack, BlockState state, Level level,
            BlockPos pos, Player player, InteractionHand hand) {

        // A null result means this stack is not handled here, and the caller's other handling
        // applies.
        if (!LinkedAsurineTorchItem.tunable(stack.getItem()))
            return null;

        // The client skips tuning but still reaches the SUCCESS return, so both sides give the
        // same result.
        if (level instanceof ServerLevel serverLevel)
            LinkedAsurineTorchItem.tune(stack, serverLevel, pos);

        return InteractionResult.SUCCESS;
    }
}
