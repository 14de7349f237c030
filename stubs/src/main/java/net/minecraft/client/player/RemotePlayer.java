// Stand-in for Minecraft's RemotePlayer: another player, as the client sees it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.GameType;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** The client does not know other game modes yet. */
    @Override
    public GameType gameMode() {
        return GameType.SURVIVAL;
    }
}
