// Stand-in for Minecraft's AttributeInstance: an attribute's base value and modifiers on one entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Holder<Attribute> getAttribute() {
        return attribute;
    }

    public Collection<AttributeModifier> getModifiers() {
        return modifiers.values();
    }

    public void addTransientModifier(AttributeModifier modifier) {
        // Vanilla throws when a modifier with the same id is already present; this stub silently
        // replaces it.
        modifiers.put(modifier.id(), modifier);
    }

    public boolean removeModifier(Identifier id) {
        return modifiers.remove(id) != null;
    }

    /** Base plus additions, times (1 + base multipliers), times each total multiplier, kept in range. */
    public double getValue() {
        // Vanilla caches this value until a modifier changes; this stub recomputes it on every
        // call.
        double value = baseValue;
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_VALUE)
                value += m.amount();
        double result = value;
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE)
                result += value * m.amount();
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
                result *= 1 + m.amount();
        return attribute.value().sanitizeValue(result);
    }
}
