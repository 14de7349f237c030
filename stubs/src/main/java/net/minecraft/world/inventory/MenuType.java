// Stand-in for Minecraft's MenuType (with NeoForge's extension): a kind of menu, which the client builds from the
// extra data the server sent when opening it.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    /**
     * Takes only the NeoForge factory; Minecraft's constructor takes a supplier and feature flags.
     */
    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        return factory.create(containerId, inventory, extraData);
    }
}
