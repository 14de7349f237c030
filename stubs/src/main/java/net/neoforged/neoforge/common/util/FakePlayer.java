// Stand-in for NeoForge's FakePlayer: a server player that machines act as; it is never in the player list.
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Unlike NeoForge's FakePlayer, which overrides many ServerPlayer methods, this stub overrides
 * nothing, so it ticks as any ServerPlayer.
 */
public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile name) {
        super(level.getServer(), level, name);
    }
}
