// Stand-in for Minecraft's AttributeMap: one entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        // Every supplied attribute gets its instance here when the map is built, while Minecraft's
        // AttributeMap makes each instance on its first getInstance call.
        supplier.values().forEach((attribute, value) -> instances.put(attribute, new AttributeInstance(attribute, value)));
    }

    /** Null when the entity does not have the attribute. */
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.get(attribute);
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null)
            throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        return instance.getValue();
    }
}
