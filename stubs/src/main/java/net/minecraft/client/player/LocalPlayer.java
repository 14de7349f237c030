// Stand-in for Minecraft's LocalPlayer: the client's own player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** The client does not know other game modes yet. */
    @Override
    public GameType gameMode() {
        return GameType.SURVIVAL;
    }

    public ClientInput input = new ClientInput();
}
