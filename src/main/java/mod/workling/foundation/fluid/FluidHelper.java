/*
 * Static helper over fluids, with no instances.
 */
package mod.workling.foundation.fluid;

import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;

/**
 * Helpers over fluids.
 */
public final class FluidHelper {

    private FluidHelper() {}

    /** The source form of a flowing fluid; any other fluid as it is. */
    public static Fluid convertToStill(Fluid fluid) {
        // Flowing water maps to still water; a fluid that is not a FlowingFluid, such as the empty
        // fluid, is returned as given.
        return fluid instanceof FlowingFluid flowing ? flowing.getSource() : fluid;
    }
}
