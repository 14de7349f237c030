// Stand-in for Minecraft's Fluids: the vanilla fluids, registered with their fluid tags.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid() {}, null);
    public static final FlowingFluid FLOWING_WATER = register("flowing_water",
            new FlowingFluid(null, 5, 1, true, () -> Blocks.WATER), FluidTags.WATER);
    public static final FlowingFluid WATER = register("water",
            new FlowingFluid(FLOWING_WATER, 5, 1, true, () -> Blocks.WATER), FluidTags.WATER);
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava",
            new FlowingFluid(null, 30, 2, false, () -> Blocks.LAVA), FluidTags.LAVA);
    public static final FlowingFluid LAVA = register("lava",
            new FlowingFluid(FLOWING_LAVA, 30, 2, false, () -> Blocks.LAVA), FluidTags.LAVA);

    private Fluids() {}

    private static <F extends Fluid> F register(String name, F fluid, TagKey<Fluid> tag) {
        Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), fluid);
        // The tag is bound at registration here, unlike Minecraft, where fluid tags come from data
        // packs when a world loads.
        if (tag != null)
            BuiltInRegistries.FLUID.bindTag(tag, fluid);
        return fluid;
    }
}
