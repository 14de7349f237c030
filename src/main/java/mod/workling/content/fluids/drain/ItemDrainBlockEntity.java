/*
 * Holds a single-slot fluid tank of CAPACITY units and exposes it as a fluid capability only from
 * above. Its contents are saved as a fluid registry name plus an amount. Loading parses that name
 * back and puts the fluid and amount straight into slot zero, bypassing the tank's insert rules.
 */
package mod.workling.content.fluids.drain;

import mod.workling.AllBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidUtil;

/** The drain's tank, a bucket of any one fluid, filled and emptied through its top. */
public class ItemDrainBlockEntity extends BlockEntity {

    /**
     * The tank has one slot holding at most this many units.
     */
    public static final int CAPACITY = 1000;

    public final FluidStacksResourceHandler tank = new FluidStacksResourceHandler(1, CAPACITY) {
        @Override
        protected void onContentsChanged(int index, FluidStack previous) {
            // Any change to the tank marks the entity dirty so the change is saved.
            setChanged();
        }
    };

    public ItemDrainBlockEntity(BlockPos pos, BlockState state) {
        super(AllBlockEntityTypes.ITEM_DRAIN.get(), pos, state);
    }

    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Every other side, and a null side, gets no handler.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, AllBlockEntityTypes.ITEM_DRAIN.get(),
                (drain, side) -> side == Direction.UP ? drain.tank : null);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        FluidStack inside = FluidUtil.getStack(tank, 0);
        // An empty tank saves the empty fluid's key with an amount of 0.
        output.putString("Fluid", BuiltInRegistries.FLUID.getKey(inside.getFluid()).toString());
        output.putInt("Amount", inside.getAmount());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        // Missing keys fall back to the empty fluid and an amount of 0.
        tank.set(0, FluidResource.of(BuiltInRegistries.FLUID.getValue(Identifier.parse(input.getStringOr("Fluid", "minecraft:empty")))),
                input.getIntOr("Amount", 0));
    }
}
