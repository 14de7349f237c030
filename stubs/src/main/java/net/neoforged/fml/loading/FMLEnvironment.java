// Stand-in for FML's FMLEnvironment: the side this run is. The stand-in host always runs the client and
// the integrated server in one process, as a single-player game does.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {}

    public static Dist getDist() {
        // Fixed; FML reports the launched side.
        return Dist.CLIENT;
    }
}
