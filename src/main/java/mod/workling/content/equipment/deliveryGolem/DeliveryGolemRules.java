/*
 * Normalises addresses for comparison and forms a golem's address from its name.
 */
package mod.workling.content.equipment.deliveryGolem;

import java.util.Locale;

/** How delivery addresses compare: case, surrounding spaces and runs of spaces do not count. */
public final class DeliveryGolemRules {

    private DeliveryGolemRules() {}

    public static String key(String address) {
        // Example: "  North   Gate " becomes "north gate".
        return address.strip().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    public static boolean sameName(String a, String b) {
        return key(a).equals(key(b));
    }

    /** The address that sends a package to the golem of that name: the name itself. */
    public static String golemAddress(String golemName) {
        // Only trims, so case and inner spaces stay; compare the result with sameName rather than
        // equals.
        return golemName.strip();
    }
}
