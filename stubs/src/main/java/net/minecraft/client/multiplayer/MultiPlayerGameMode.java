// Stand-in for Minecraft's MultiPlayerGameMode: the client's requests to the server about what its player does.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    /**
     * A click on a menu's button: the server player's open menu with that id handles it and sends what changed,
     * in memory as single-player does.
     */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = ServerEntity.clientPlayer();
        if (player != null && player.containerMenu != null && player.containerMenu.containerId == containerId
                && player.containerMenu.clickMenuButton(player, buttonId))
            player.containerMenu.broadcastChanges();
    }
}
