// Stand-in for NeoForge's FakePlayerFactory: one fake player per level and profile.
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

public final class FakePlayerFactory {
    /**
     * Entries are never removed in this stub, whereas NeoForge drops a level's fake players when
     * that level unloads.
     */
    private static final Map<Key, FakePlayer> FAKE_PLAYERS = new HashMap<>();

    private record Key(ServerLevel level, GameProfile profile) {
    }

    private FakePlayerFactory() {}

    public static FakePlayer get(ServerLevel level, GameProfile username) {
        return FAKE_PLAYERS.computeIfAbsent(new Key(level, username), key -> new FakePlayer(level, username));
    }
}
