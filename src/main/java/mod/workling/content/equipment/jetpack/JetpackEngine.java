/*
 * Fixes each engine's speed, fuel use, fuel fluid and exhaust colour as enum constants. Fuel is
 * looked up through a supplier, and burns normalises a fluid to its still form before comparing.
 */
package mod.workling.content.equipment.jetpack;

import java.util.function.Supplier;

import mod.workling.AllFluids;
import mod.workling.foundation.fluid.FluidHelper;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * The engines a jetpack or a jumpspeeder runs on: each burns one fuel, at its own speed and rate,
 * and shows its own exhaust colour.
 */
public enum JetpackEngine {
    /**
     * Arguments in order: speed, fuel per tick, fuel supplier, exhaust colour.
     */
    STEAM(0.12, 0.4, () -> Fluids.WATER, 0xE8EEF2),
    /**
     * The lambda means AllFluids.SOUL_ESSENCE.get() runs only when fuel() is called, not while the
     * enum loads.
     */
    SOUL(0.16, 0.3, () -> AllFluids.SOUL_ESSENCE.get(), 0x5FD8E6),
    GUNPOWDER(0.2, 0.5, () -> Fluids.LAVA, 0xFF8A3D);

    /** Base speed in blocks per tick; a speeder's top speed is five times this. */
    public final double speed;
    /** Exhaust colour, RGB with the top byte clear. */
    public final int particleColor;
    private final double fuelPerTick;
    private final Supplier<Fluid> fuel;

    JetpackEngine(double speed, double fuelPerTick, Supplier<Fluid> fuel, int particleColor) {
        this.speed = speed;
        this.fuelPerTick = fuelPerTick;
        this.fuel = fuel;
        this.particleColor = particleColor;
    }

    /** Millibuckets burnt per tick at a burn factor of 1. */
    public double fuelPerTick() {
        return fuelPerTick;
    }

    /** The still fluid this engine burns. */
    public Fluid fuel() {
        return fuel.get();
    }

    /** Whether this engine burns the fluid, flowing or still. */
    public boolean burns(Fluid fluid) {
        // The comparison is by identity, so fuel() must give the still fluid for flowing variants
        // to match.
        return FluidHelper.convertToStill(fluid) == fuel();
    }
}
