/*
 * Shows a coupling status as a translated action-bar message whose key is
 * "workling.minecart_coupling." followed by the given key; the key k becomes
 * workling.minecart_coupling.k.
 */
package mod.workling.content.contraptions.minecart;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * The minecart coupling's messages.
 */
public final class CouplingHandler {

    /**
     * Not instantiable; the class only has a static method.
     */
    private CouplingHandler() {}

    /** Tells the player how a coupling went, on the action bar. */
    public static void status(Player player, String key) {
        player.sendOverlayMessage(Component.translatable("workling.minecart_coupling." + key));
    }
}
