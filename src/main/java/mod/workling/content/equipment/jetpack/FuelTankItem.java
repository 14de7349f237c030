/*
 * Jetpack fuel tank item that stores one fluid and its amount in custom data, as the fluid's
 * registry id and an int. fuel and setFuel read and write that pair, and accepts checks the fluid
 * and whether there is room. use scoops a full 1000-unit bucket from a source block into the tank
 * on the server.
 */
package mod.workling.content.equipment.jetpack;

import mod.workling.foundation.fluid.FluidHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * A tank of fuel for a jetpack or a jumpspeeder. The fluid and its amount live in the stack's
 * custom data; used on a liquid source it scoops up a bucket of it.
 */
public class FuelTankItem extends Item {

    /** Every tank holds ten buckets. */
    public static final int CAPACITY = 10000;
    /** What one scoop from a source takes. */
    public static final int SCOOP = 1000;

    public FuelTankItem(Properties properties) {
        super(properties);
    }

    /** A fresh copy of what the tank holds, empty for a new tank. */
    public static FluidStack fuel(ItemStack tank) {
        // Reads a copy of the tag, so reading never changes the stack.
        CompoundTag tag = tank.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Without a Fluid key the tank counts as empty, whatever Amount says.
        if (!tag.contains("Fluid")) {
            return new FluidStack(Fluids.EMPTY, 0);
        }
        // The id is looked up in the fluid registry, and Amount defaults to 0 when missing.
        return new FluidStack(BuiltInRegistries.FLUID.getValue(Identifier.parse(tag.getStringOr("Fluid", ""))),
                tag.getIntOr("Amount", 0));
    }

    /** Fills the tank with the fuel; an empty stack empties it. */
    public static void setFuel(ItemStack tank, FluidStack fuel) {
        CustomData.update(DataComponents.CUSTOM_DATA, tank, tag -> {
            // Both keys are removed first, so an empty fuel stack leaves no stale fluid behind.
            tag.remove("Fluid");
            tag.remove("Amount");
            if (!fuel.isEmpty()) {
                tag.putString("Fluid", BuiltInRegistries.FLUID.getKey(fuel.getFluid()).toString());
                tag.putInt("Amount", fuel.getAmount());
            }
        });
    }

    public static int capacity(ItemStack tank) {
        // Every stack has the same capacity; the stack argument does not change the result.
        return CAPACITY;
    }

    /** Whether the tank has room for the fluid: it is empty or holds the same one. */
    public static boolean accepts(ItemStack tank, FluidStack offered) {
        FluidStack inside = fuel(tank);
        // Checks only that the tank is not full, not that the whole offer fits: a tank holding
        // 9900 of a fuel still accepts more of it, so use adds its own room check.
        return inside.getAmount() < capacity(tank)
                && (inside.isEmpty() || inside.getFluid() == FluidHelper.convertToStill(offered.getFluid()));
    }

    /** Scoops a bucket from the liquid source the player looks at, if the tank has room for it. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack tank = player.getItemInHand(hand);
        // The ray also stops at source liquids; if it hits something else, the fluid at that
        // position is not a source and use passes.
        BlockPos pos = getPlayerPOVHitResult(level, player, ClipContext.Fluid.SOURCE_ONLY).getBlockPos();
        FluidState source = level.getFluidState(pos);
        // Built even when the hit block holds no source; the isSource check below rejects that
        // case.
        FluidStack scoop = new FluidStack(FluidHelper.convertToStill(source.getType()), SCOOP);
        FluidStack inside = fuel(tank);
        // Example: a tank holding 9500 of water aimed at a water source passes accepts (9500 <
        // 10000), but 9500 + 1000 > 10000, so use returns PASS and nothing is taken.
        if (!source.isSource() || !accepts(tank, scoop) || inside.getAmount() + SCOOP > capacity(tank)) {
            return InteractionResult.PASS;
        }
        // Only the server removes the source and fills the tank; the client still returns SUCCESS.
        if (!level.isClientSide()) {
            // The source block becomes air, with neighbours updated at once.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
            setFuel(tank, new FluidStack(scoop.getFluid(), inside.getAmount() + SCOOP));
        }
        return InteractionResult.SUCCESS;
    }
}
