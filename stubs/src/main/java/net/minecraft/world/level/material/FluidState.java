// Stand-in for Minecraft's FluidState: one state of a fluid, with its property values; behaviour goes to the fluid.
package net.minecraft.world.level.material;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Only some of Minecraft's FluidState queries are offered, with no flow, random ticks or shapes;
 * each query shown hands off to the fluid.
 */
public final class FluidState extends StateHolder<Fluid, FluidState> {
    private final Fluid fluid;

    public FluidState(Fluid fluid, Map<Property<?>, Comparable<?>> values) {
        super(fluid, values);
        this.fluid = fluid;
    }

    @Override
    protected List<FluidState> possibleStates() {
        return fluid.getStateDefinition().getPossibleStates();
    }

    public Fluid getType() {
        return fluid;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    public boolean isSource() {
        return fluid.isSource(this);
    }

    public boolean isSourceOfType(Fluid other) {
        return fluid == other && isSource();
    }

    public int getAmount() {
        return fluid.getAmount(this);
    }

    /** How high the fluid stands in its block: a full block under the same fluid, else its amount in ninths. */
    public float getHeight(BlockGetter level, BlockPos pos) {
        return fluid.getHeight(this, level, pos);
    }

    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.isInTag(tag, fluid);
    }

    public BlockState createLegacyBlock() {
        return fluid.createLegacyBlock(this);
    }

    public void tick(ServerLevel level, BlockPos pos, BlockState blockState) {
        fluid.tick(level, pos, blockState, this);
    }

    @Override
    public String toString() {
        return BuiltInRegistries.FLUID.getKey(fluid) + (values.isEmpty() ? "" : values.toString());
    }
}
