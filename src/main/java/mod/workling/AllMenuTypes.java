/*
 * Registers four menu types in one deferred register and, on the client, gives the order chest
 * menu its screen. Each type is built with IMenuTypeExtension.create, so its client factory
 * receives the buffer of extra data the server wrote when it opened the menu. The factory hands
 * the menu its own type by calling get() on its holder inside the lambda. That call only happens
 * once the menu is opened, after registration has filled the holder. register must run while the
 * mod is being constructed, or the holders never receive values.
 */
package mod.workling;

import mod.workling.content.equipment.jumpspeeder.JumpspeederChestMenu;
import mod.workling.content.equipment.jumpspeeder.JumpspeederMenu;
import mod.workling.content.equipment.jumpspeeder.dock.SpeederDockMenu;
import mod.workling.content.logistics.orderChest.OrderChestMenu;
import mod.workling.content.logistics.orderChest.OrderChestScreen;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Workling's menu types. Each client side is built from the extra data its menu was opened with.
 */
public class AllMenuTypes {

    /**
     * The holders below stay empty until this register is attached to the mod bus in register and
     * the menu registry event has run.
     */
    private static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, Workling.ID);

    /** The speeder's gear; the extra data is the speeder's entity id. */
    public static final DeferredHolder<MenuType<?>, MenuType<JumpspeederMenu>> JUMPSPEEDER =
            MENU_TYPES.register("jumpspeeder", () -> IMenuTypeExtension.create(
                    (id, inv, buf) -> new JumpspeederMenu(AllMenuTypes.JUMPSPEEDER.get(), id, inv, buf)));

    /** The speeder's chest; the extra data is the speeder's entity id. */
    public static final DeferredHolder<MenuType<?>, MenuType<JumpspeederChestMenu>> JUMPSPEEDER_CHEST =
            MENU_TYPES.register("jumpspeeder_chest", () -> IMenuTypeExtension.create(
                    (id, inv, buf) -> new JumpspeederChestMenu(AllMenuTypes.JUMPSPEEDER_CHEST.get(), id, inv, buf)));
    /** The order chest's drawers; the extra data is the chest's position. */
    public static final DeferredHolder<MenuType<?>, MenuType<OrderChestMenu>> ORDER_CHEST =
            MENU_TYPES.register("order_chest", () -> IMenuTypeExtension.create(
                    (id, inv, buf) -> new OrderChestMenu(AllMenuTypes.ORDER_CHEST.get(), id, inv, buf)));

    /** The speeder dock's grid; the extra data is the dock's position. */
    public static final DeferredHolder<MenuType<?>, MenuType<SpeederDockMenu>> SPEEDER_DOCK =
            MENU_TYPES.register("speeder_dock", () -> IMenuTypeExtension.create(
                    (id, inv, buf) -> new SpeederDockMenu(AllMenuTypes.SPEEDER_DOCK.get(), id, inv, buf)));

    /**
     * Called once from the mod constructor. Before the menu registry event fires, none of the
     * holders in this class can be read.
     */
    public static void register(IEventBus modEventBus) {
        MENU_TYPES.register(modEventBus);
    }

    /** On the client: the screen each menu opens with. */
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // Only the order chest is mapped here. The jumpspeeder gear, the jumpspeeder chest and the
        // speeder dock get their screens in WorklingClient.registerScreens.
        event.register(ORDER_CHEST.get(), OrderChestScreen::new);
    }
}
