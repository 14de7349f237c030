// Stand-in for Minecraft's Options: the client's key mappings, camera and attack indicator settings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class Options {
    public final KeyMapping keyDrop = key("key.drop", 20, "inventory");
    public final KeyMapping keyInventory = key("key.inventory", 8, "inventory");
    public final KeyMapping keyPlayerList = key("key.playerlist", 43, "multiplayer");
    /** Every key mapping, the mods' ones included once they are registered. */
    public KeyMapping[] keyMappings = {keyDrop, keyInventory, keyPlayerList};
    private final OptionInstance<AttackIndicatorStatus> attackIndicator =
            new OptionInstance<>(AttackIndicatorStatus.CROSSHAIR);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /** A vanilla key on its default key, by scancode. */
    private static KeyMapping key(String name, int key, String category) {
        return new KeyMapping(name, KeyConflictContext.IN_GAME, InputConstants.Type.KEYBOARD, key,
                new KeyMapping.Category(Identifier.withDefaultNamespace(category)));
    }

    public OptionInstance<AttackIndicatorStatus> attackIndicator() {
        return attackIndicator;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
