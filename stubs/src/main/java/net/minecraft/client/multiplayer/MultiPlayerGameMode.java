// Stand-in for Minecraft's MultiPlayerGameMode: the client's actions sent to the server for its player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    /** Presses a menu button: the server's open menu with that id handles it, as the button click packet does. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        // Runs the server's handling at once, with no packet sent.
        ServerPlayer player = ServerEntity.clientPlayer();
        if (player != null && player.containerMenu != null && player.containerMenu.containerId == containerId
                && player.containerMenu.stillValid(player) && player.containerMenu.clickMenuButton(player, buttonId))
            player.containerMenu.broadcastChanges();
    }
}
