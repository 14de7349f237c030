// Stand-in for NeoForge's BlockCapability: something blocks can expose per side, looked up by Level.getCapability.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    private final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> providers = new HashMap<>();

    BlockCapability() {
    }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void register(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        providers.computeIfAbsent(type, t -> new ArrayList<>()).add((ICapabilityProvider<BlockEntity, C, T>) provider);
    }

    /** The first non-null answer of the providers registered for the block, then for the block entity's type. */
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        // Every block provider is asked before any block entity provider, unlike NeoForge, which
        // keeps both kinds in one list per block in registration order.
        for (var provider : blockProviders.getOrDefault(state.getBlock(), List.of())) {
            T found = provider.getCapability(level, pos, state, blockEntity, context);
            if (found != null)
                return found;
        }
        if (blockEntity == null)
            return null;
        for (var provider : providers.getOrDefault(blockEntity.getType(), List.of())) {
            T found = provider.getCapability(blockEntity, context);
            if (found != null)
                return found;
        }
        return null;
    }

    private final Map<Block, List<IBlockCapabilityProvider<T, C>>> blockProviders = new HashMap<>();

    void registerBlock(Block block, IBlockCapabilityProvider<T, C> provider) {
        blockProviders.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }
}
