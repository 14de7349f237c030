// Stand-in for NeoForge's LivingFallEvent: posted when a living entity lands, before it takes fall damage.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingFallEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;
    /**
     * There are no setters in this stub, whereas in NeoForge's event handlers can change the
     * distance and the damage multiplier.
     */
    private double distance;
    private float damageMultiplier;

    public LivingFallEvent(LivingEntity entity, double distance, float damageMultiplier) {
        this.entity = entity;
        this.distance = distance;
        this.damageMultiplier = damageMultiplier;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public double getDistance() {
        return distance;
    }

    public float getDamageMultiplier() {
        return damageMultiplier;
    }
}
