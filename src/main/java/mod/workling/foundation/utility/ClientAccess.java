/*
 * Static client lookup class, with no instances.
 */
package mod.workling.foundation.utility;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

/**
 * Client-only lookups, kept in one class so that common code can name them without loading the
 * client's classes on a server.
 */
public final class ClientAccess {

    private ClientAccess() {}

    /** The level the client's player is in. */
    public static Level level() {
        // Null while the client has no level loaded, such as at the title screen.
        return Minecraft.getInstance().level;
    }
}
