// Stand-in for NeoForge's IPayloadContext: where a payload came from; on the server, the player who sent it.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /**
     * Only the player is offered here; NeoForge's context also has enqueueWork, reply and more.
     */
    Player player();
}
