// Stand-in for Minecraft's Attributes: the vanilla attributes the mod uses, with vanilla defaults and ranges.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> ARMOR = create("armor", 0, 0, 30);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = create("armor_toughness", 0, 0, 20);
    public static final Holder<Attribute> ATTACK_DAMAGE = create("attack_damage", 2, 0, 2048);
    public static final Holder<Attribute> ATTACK_SPEED = create("attack_speed", 4, 0, 1024);
    public static final Holder<Attribute> FALL_DAMAGE_MULTIPLIER = create("fall_damage_multiplier", 1, 0, 100);
    public static final Holder<Attribute> FOLLOW_RANGE = create("follow_range", 32, 0, 2048);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = create("knockback_resistance", 0, 0, 1);
    public static final Holder<Attribute> MAX_HEALTH = create("max_health", 20, 1, 1024);
    public static final Holder<Attribute> MOVEMENT_SPEED = create("movement_speed", 0.7, 0, 1024);
    public static final Holder<Attribute> SAFE_FALL_DISTANCE = create("safe_fall_distance", 3, -1024, 1024);
    public static final Holder<Attribute> STEP_HEIGHT = create("step_height", 0.6, 0, 10);

    private Attributes() {}

    private static Holder<Attribute> create(String name, double defaultValue, double min, double max) {
        // Each holder here is a direct holder that belongs to no registry, while Minecraft
        // registers every attribute and hands out registry reference holders.
        return Holder.direct(new Attribute("attribute.name." + name, defaultValue, min, max));
    }
}
