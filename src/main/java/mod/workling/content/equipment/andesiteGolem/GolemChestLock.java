/*
 * Decides whether a player or a golem may take from a golem chest, using only the chest's lock
 * flag and owner id; both checks are static and keep no state.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** Who may take from a golem chest. */
public final class GolemChestLock {

    private GolemChestLock() {}

    /** Both owners are known and the same player. */
    public static boolean sameOwner(@Nullable UUID a, @Nullable UUID b) {
        return a != null && a.equals(b);
    }

    /**
     * Whether {@code requester}, or a golem working for that player when {@code byGolem}, may take from a
     * chest of {@code owner}: an unlocked chest lets anyone; a locked one keeps golems out and lets in only
     * its owner.
     */
    public static boolean mayCollect(boolean locked, @Nullable UUID owner, boolean byGolem, @Nullable UUID requester) {
        // When locked, the result is true only for a player (not a golem) whose id equals the
        // owner's; a null owner then refuses everyone, since sameOwner needs a non-null first id.
        return !locked || !byGolem && sameOwner(owner, requester);
    }
}
