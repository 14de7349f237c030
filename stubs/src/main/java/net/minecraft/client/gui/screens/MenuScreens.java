// Stand-in for Minecraft's MenuScreens: the screen each menu type opens with on the client.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {}

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type,
            ScreenConstructor<M, U> constructor) {
        // A second registration for a type replaces the first, where vanilla throws on a
        // duplicate.
        SCREENS.put(type, constructor);
    }

    /** Whether a screen is registered for the menu type; the client opens no menu without one. */
    public static boolean hasScreen(MenuType<?> type) {
        return SCREENS.containsKey(type);
    }

    /** Shows the screen registered for the menu's type, if any. */
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> void create(M menu, Minecraft minecraft, Component title) {
        ScreenConstructor<M, ?> constructor = (ScreenConstructor<M, ?>) SCREENS.get(menu.getType());
        // A menu type without a screen is skipped silently here, where vanilla logs a warning.
        if (constructor != null)
            minecraft.setScreen(constructor.create(menu, minecraft.player.getInventory(), title));
    }

    @FunctionalInterface
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        U create(M menu, Inventory inventory, Component title);
    }
}
