/*
 * Registers the mod's single fluid through a deferred register, so other code can refer to it
 * through SOUL_ESSENCE.
 */
package mod.workling;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Workling's fluids.
 */
public class AllFluids {

    private static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, Workling.ID);

    /** What the soul jetpack engine burns; it is kept in tanks and drains, never placed. */
    public static final DeferredHolder<Fluid, Fluid> SOUL_ESSENCE = FLUIDS.register("soul_essence", () -> new Fluid() {});

    /**
     * Binds the register to the mod bus; SOUL_ESSENCE stays unbound without this call.
     */
    public static void register(IEventBus modEventBus) {
        FLUIDS.register(modEventBus);
    }
}
