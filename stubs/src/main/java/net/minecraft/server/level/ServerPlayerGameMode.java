// Stand-in for Minecraft's ServerPlayerGameMode: a server player's game mode and its route for using an item on a block.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameMode;
    }

    public boolean changeGameModeForPlayer(GameType gameMode) {
        boolean changed = this.gameMode != gameMode;
        // Keeps no previous mode and leaves the player's abilities as they were, unlike
        // Minecraft's, which refreshes flying and building rights.
        this.gameMode = gameMode;
        return changed;
    }

    /** Breaks the block unless the break event is cancelled; true when it went. */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        // Adventure players never break blocks here; Minecraft lets them when the held item allows
        // that block.
        if (state.isAir() || gameMode == GameType.SPECTATOR || gameMode == GameType.ADVENTURE)
            return false;
        if (NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, state, player)).isCanceled())
            return false;
        // Removes the block with no drops and no tool damage, where Minecraft's destroyBlock lets
        // the block drop its loot and wears the held tool.
        return level.removeBlock(pos, false);
    }

    /**
     * The right-click event, then the block's use (skipped while sneaking with something in hand),
     * then the item's use on the block.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
                                       BlockHitResult hitResult) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(player, hand, hitResult.getBlockPos(), hitResult));
        if (event.isCanceled())
            return event.getCancellationResult();
        if (gameMode == GameType.SPECTATOR)
            return InteractionResult.PASS;
        BlockState state = level.getBlockState(hitResult.getBlockPos());
        boolean bypass = player.isSecondaryUseActive()
                && !(player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty());
        if (!bypass) {
            InteractionResult result = state.useItemOn(stack, level, player, hand, hitResult);
            if (result.consumesAction())
                return result;
            if (result instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
                result = state.useWithoutItem(level, player, hitResult);
                if (result.consumesAction())
                    return result;
            }
        }
        if (stack.isEmpty())
            return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResult result = stack.useOn(new UseOnContext(player, hand, hitResult));
        if (gameMode == GameType.CREATIVE)
            stack.setCount(count);
        return result;
    }
}
