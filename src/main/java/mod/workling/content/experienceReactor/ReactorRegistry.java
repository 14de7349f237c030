/*
 * Answers whether a reactor owner counts as online, checking a static set first and then the
 * server's player list by UUID.
 */
package mod.workling.content.experienceReactor;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

/**
 * Whose reactors may run: a reactor works only while its owner is online.
 */
public class ReactorRegistry {

    /** Owners that count as online, looked up before the server's player list. */
    public static final Set<UUID> TEST_ONLINE = new HashSet<>();

    private ReactorRegistry() {
    }

    public static boolean online(ServerLevel level, UUID owner) {
        // A UUID in TEST_ONLINE counts as online even when no such player is connected.
        return TEST_ONLINE.contains(owner) || level.getServer().getPlayerList().getPlayer(owner) != null;
    }
}
