// Stand-in for Minecraft's FluidState: one state of a fluid, with its property values; behaviour goes to the fluid.
package net.minecraft.world.level.material;

import net.minecraft.world.level.BlockGetter;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class FluidState {
    private final Fluid fluid;
    private final Map<Property<?>, Comparable<?>> values;

    public FluidState(Fluid fluid, Map<Property<?>, Comparable<?>> values) {
        this.fluid = fluid;
        this.values = Map.copyOf(values);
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

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null)
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return property.getValueClass().cast(value);
    }

    /** The state of the same fluid that differs only in this property; states are shared, so == compares them. */
    public <T extends Comparable<T>, V extends T> FluidState setValue(Property<T> property, V value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        search:
        for (FluidState state : fluid.getStateDefinition().getPossibleStates()) {
            for (Map.Entry<Property<?>, Comparable<?>> entry : values.entrySet())
                if (!(entry.getKey() == property ? value : entry.getValue()).equals(state.values.get(entry.getKey())))
                    continue search;
            return state;
        }
        throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this);
    }

    @Override
    public String toString() {
        return BuiltInRegistries.FLUID.getKey(fluid) + (values.isEmpty() ? "" : values.toString());
    }
}
