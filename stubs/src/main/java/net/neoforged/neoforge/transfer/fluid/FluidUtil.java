// Stand-in for NeoForge's FluidUtil: helpers over fluid handlers.
package net.neoforged.neoforge.transfer.fluid;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;

public final class FluidUtil {
    private FluidUtil() {}

    /** What one slot holds, as a fluid stack. */
    public static FluidStack getStack(ResourceHandler<FluidResource> handler, int index) {
        return handler.getResource(index).toStack((int) handler.getAmountAsLong(index));
    }
}
