/*
 * Mutable state of one delivery trip; DeliveryGolem moves the stage from OUTBOUND to RETURNING and
 * drops the trip once home.
 */
package mod.workling.content.equipment.deliveryGolem;

import net.minecraft.world.phys.Vec3;

/** A delivery golem's trip: out to the point of its address, then home. */
public class DeliveryTrip {

    public enum Stage {
        OUTBOUND, RETURNING
    }

    /**
     * The only field that changes during a trip; every new trip starts outbound.
     */
    public Stage stage = Stage.OUTBOUND;
    public final String address;
    public final Vec3 point;

    public DeliveryTrip(String address, Vec3 point) {
        this.address = address;
        this.point = point;
    }

    @Override
    public String toString() {
        return stage + " " + address + " at " + point;
    }
}
