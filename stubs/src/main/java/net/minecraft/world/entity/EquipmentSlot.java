// Stand-in for Minecraft's EquipmentSlot: where a living entity holds or wears an item.
package net.minecraft.world.entity;

/**
 * No saddle slot, index or serialized name, unlike Minecraft.
 */
public enum EquipmentSlot {
    MAINHAND(Type.HAND),
    OFFHAND(Type.HAND),
    FEET(Type.HUMANOID_ARMOR),
    LEGS(Type.HUMANOID_ARMOR),
    CHEST(Type.HUMANOID_ARMOR),
    HEAD(Type.HUMANOID_ARMOR),
    BODY(Type.ANIMAL_ARMOR);

    private final Type type;

    EquipmentSlot(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        HAND,
        HUMANOID_ARMOR,
        ANIMAL_ARMOR
    }
}
