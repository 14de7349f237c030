// Stand-in for Minecraft's BlockBehaviour: what a block does when placed, used or replaced.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final boolean replaceable;
    protected final boolean hasCollision;

    protected BlockBehaviour(Properties properties) {
        this.replaceable = properties.replaceable;
        this.hasCollision = properties.hasCollision;
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected boolean canBeReplaced(BlockState state) {
        return replaceable;
    }

    public static class Properties {
        private boolean replaceable;
        private boolean hasCollision = true;
        private ResourceKey<Block> id;

        public static Properties of() {
            return new Properties();
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties noCollision() {
            this.hasCollision = false;
            return this;
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }
    }

    protected FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }
}
