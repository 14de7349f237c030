// Stand-in for Minecraft's CommonListenerCookie: what a joining player's connection carries into play.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

/**
 * Minecraft's cookie also carries the connection's latency and client information; this stub keeps
 * neither.
 */
public record CommonListenerCookie(GameProfile gameProfile, boolean transferred) {
    public static CommonListenerCookie createInitial(GameProfile gameProfile, boolean transferred) {
        return new CommonListenerCookie(gameProfile, transferred);
    }
}
