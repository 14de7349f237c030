// Stand-in for NeoForge's FluidStack: an amount of a fluid, in millibuckets.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public boolean isEmpty() {
        return amount <= 0 || fluid == Fluids.EMPTY;
    }

    public void shrink(int amount) {
        this.amount -= amount;
    }

    /** Named as vanilla names water and lava: after the block of the fluid's source. */
    public Component getHoverName() {
        // NeoForge names a stack through its fluid type's description instead, so a mod fluid
        // whose type has its own translation key is named differently there.
        Fluid named = fluid instanceof FlowingFluid liquid ? liquid.getSource() : fluid;
        Identifier id = BuiltInRegistries.FLUID.getKey(named);
        return Component.translatable("block." + id.getNamespace() + "." + id.getPath());
    }
}
