// Stand-in for Minecraft's StateHolder: one state of a block or fluid, by the values of its properties.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    protected final Map<Property<?>, Comparable<?>> values;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Map.copyOf(values);
    }

    /** Every state of the owner, shared, so == compares states. */
    protected abstract List<S> possibleStates();

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null)
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return property.getValueClass().cast(value);
    }

    /** The state of the same owner that differs only in this property. */
    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        Map<Property<?>, Comparable<?>> wanted = new HashMap<>(values);
        wanted.put(property, value);
        // Scans every state of the owner on each call; Minecraft's looks the result up in a table
        // built once, giving the same state.
        for (S state : possibleStates())
            if (((StateHolder<?, ?>) state).values.equals(wanted))
                return state;
        throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this);
    }
}
