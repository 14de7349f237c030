// Stand-in for Minecraft's ClientInput: the movement keys the client's player holds, set by the keyboard.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;

public class ClientInput {
    /**
     * Set by hand; no keyboard is read here.
     */
    public Input keyPresses = Input.EMPTY;
}
