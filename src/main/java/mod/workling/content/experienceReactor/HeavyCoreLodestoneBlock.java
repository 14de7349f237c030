/*
 * A reactor lodestone that survives losing its reactor by turning OFF instead of being replaced.
 * It also supplies energy for the reactor above it. Its energy capability looks at the block above
 * for an ExperienceReactorBlockEntity and hands out that reactor's Power only while its own STAGE
 * is lit.
 */
package mod.workling.content.experienceReactor;

import mod.workling.AllBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * The lodestone an experience reactor runs on. Unlike the older reactor lodestone it stays when
 * its reactor goes, only turning OFF.
 */
public class HeavyCoreLodestoneBlock extends ReactorLodestoneBlock {

    public HeavyCoreLodestoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockState withoutReactor(BlockState state) {
        // Keeps the block itself; only STAGE is reset.
        return state.setValue(STAGE, ReactorStage.OFF);
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // Picking the block gives the plain block item, with no state or data copied.
        return new ItemStack(this);
    }

    /** While a reactor works on it, its power is offered as energy from the lodestone. */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Any side may ask; an OFF lodestone, or one with no reactor above it, gives no handler.
        event.registerBlock(Capabilities.Energy.BLOCK, (level, pos, state, blockEntity, side) ->
                state.getValue(STAGE).lit() && level.getBlockEntity(pos.above()) instanceof ExperienceReactorBlockEntity reactor
                    ? reactor.power : null,
            AllBlocks.HEAVY_CORE_LODESTONE.get());
    }
}
