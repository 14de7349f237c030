// Stand-in for Minecraft's EquipmentSlotGroup: the slots in which an item's attribute modifiers count.
package net.minecraft.world.entity;

import java.util.Iterator;
import java.util.List;

/**
 * No saddle group or serialized names, unlike Minecraft.
 */
public enum EquipmentSlotGroup implements Iterable<EquipmentSlot> {
    ANY(EquipmentSlot.values()),
    MAINHAND(EquipmentSlot.MAINHAND),
    OFFHAND(EquipmentSlot.OFFHAND),
    HAND(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND),
    FEET(EquipmentSlot.FEET),
    LEGS(EquipmentSlot.LEGS),
    CHEST(EquipmentSlot.CHEST),
    HEAD(EquipmentSlot.HEAD),
    ARMOR(EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.BODY),
    BODY(EquipmentSlot.BODY);

    private final List<EquipmentSlot> slots;

    EquipmentSlotGroup(EquipmentSlot... slots) {
        this.slots = List.of(slots);
    }

    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> MAINHAND;
            case OFFHAND -> OFFHAND;
            case FEET -> FEET;
            case LEGS -> LEGS;
            case CHEST -> CHEST;
            case HEAD -> HEAD;
            case BODY -> BODY;
        };
    }

    public boolean test(EquipmentSlot slot) {
        return slots.contains(slot);
    }

    @Override
    public Iterator<EquipmentSlot> iterator() {
        return slots.iterator();
    }
}
