/*
 * Builds two creative tabs in a deferred register, filling each lazily from the registrate's
 * entries that were registered for that tab. Both tabs call itemsOf with their own holder, which
 * collects item entries first and then the items of block entries. The base tab reorders that list
 * through CreativeTabOrder before showing it, while the palettes tab keeps the collected order.
 */
package mod.workling;

import com.tterrag.registrate.util.entry.RegistryEntry;

import java.util.ArrayList;
import java.util.List;

import mod.workling.foundation.data.WorklingRegistrate;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Workling's two creative tabs: the main one, ordered by {@link CreativeTabOrder}, and the
 * palettes of building blocks.
 */
public class AllCreativeModeTabs {

    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, Workling.ID);

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> BASE_CREATIVE_TAB =
            TABS.register("base", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.workling.base"))
                    .displayItems((parameters, output) -> {
                        // The lambda runs when the tab's contents are built, after this field has
                        // been set, so naming the tab's own holder here is allowed.
                        List<Item> items = itemsOf(AllCreativeModeTabs.BASE_CREATIVE_TAB);
                        // Only items is passed on afterwards, so the order must come from sort
                        // changing this list itself.
                        CreativeTabOrder.sort(items);
                        items.forEach(output::accept);
                    })
                    .build());

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> PALETTES_CREATIVE_TAB =
            TABS.register("palettes", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.workling.palettes"))
                    .displayItems((parameters, output) -> itemsOf(AllCreativeModeTabs.PALETTES_CREATIVE_TAB)
                            .forEach(output::accept))
                    .build());

    /** The items of the registrate's item and block entries put in {@code tab}, blocks without an item left out. */
    private static List<Item> itemsOf(DeferredHolder<CreativeModeTab, CreativeModeTab> tab) {
        List<Item> items = new ArrayList<>();
        // Item entries are added first, so a block whose item is also an item entry appears at the
        // item entry's place.
        for (RegistryEntry<Item, Item> entry : Workling.registrate().getAll(Registries.ITEM))
            if (WorklingRegistrate.isInCreativeTab(entry, tab))
                items.add(entry.get());
        for (RegistryEntry<Block, Block> entry : Workling.registrate().getAll(Registries.BLOCK)) {
            Item item = entry.get().asItem();
            // Items.AIR marks a block with no item; the contains check keeps a block item already
            // added by the item loop, such as the asurine torch's item from AllItems, from being
            // listed twice.
            if (WorklingRegistrate.isInCreativeTab(entry, tab) && item != Items.AIR && !items.contains(item))
                items.add(item);
        }
        return items;
    }

    public static void register(IEventBus modEventBus) {
        TABS.register(modEventBus);
    }
}
