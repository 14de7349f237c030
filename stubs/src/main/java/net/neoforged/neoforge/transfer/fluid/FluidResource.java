// Stand-in for NeoForge's FluidResource: a kind of fluid, without an amount.
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.resource.Resource;

public record FluidResource(Fluid fluid) implements Resource {
    public static FluidResource of(Fluid fluid) {
        return new FluidResource(fluid);
    }

    public static FluidResource of(FluidStack stack) {
        // Drops the stack's data components, which NeoForge's FluidResource keeps and compares.
        return new FluidResource(stack.getFluid());
    }

    @Override
    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    public FluidStack toStack(int amount) {
        return new FluidStack(fluid, amount);
    }
}
