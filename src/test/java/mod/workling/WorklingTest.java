/*
 * Boots the mod and checks what it registers and how its base creative tab is ordered. It checks
 * the loaded mod list and the mod's attachment ids in registry order. It checks that only a server
 * config exists and that both tabs are present. It also checks the rank and tie rules of
 * CreativeTabOrder against items registered under a separate namespace.
 */
package mod.workling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

class WorklingTest {

    @Test
    void theLauncherLoadsTheModWithItsAttachmentsConfigsAndTabs() {
        StandInLauncher.Game game = StandInLauncher.boot();
        assertEquals(List.of("workling"), game.mods().stream().map(m -> m.getModId()).toList());
        // Order matters: the ids are compared in registry iteration order, filtered to this mod's
        // namespace.
        assertEquals(List.of("minecart_controller", "dirt_path_origins", "player_gear", "armor_hidden",
                        "ender_chest_owner"),
                NeoForgeRegistries.ATTACHMENT_TYPES.keySet().stream()
                        .filter(id -> id.getNamespace().equals(Workling.ID)).map(Identifier::getPath).toList());
        // Exactly one config, of type SERVER; any further config of another type would fail this.
        assertEquals(List.of(ModConfig.Type.SERVER),
                ModConfigs.getModConfigs(Workling.ID).stream().map(ModConfig::getType).toList());
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Workling.asResource("base")) != null);
        // The registry must return the very object held by the palettes holder.
        assertEquals(AllCreativeModeTabs.PALETTES_CREATIVE_TAB.get(),
                BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Workling.asResource("palettes")));
    }

    @Test
    void theMainTabListsTheItemsByRank() {
        StandInLauncher.boot();
        List<Item> items = AllCreativeModeTabs.BASE_CREATIVE_TAB.get().getDisplayItems().stream()
                .map(stack -> stack.getItem()).toList();
        assertTrue(items.contains(AllItems.PRISMATIC_SLIME_BOOTS.get()) && items.contains(AllBlocks.RAW_SHADOW_BLOCK.asItem()));
        // Each adjacent pair must be non-decreasing in rank; on failure the message lists the
        // whole tab.
        for (int i = 1; i < items.size(); i++)
            assertTrue(CreativeTabOrder.rank(items.get(i - 1)) <= CreativeTabOrder.rank(items.get(i)), items.toString());
        // The palettes tab is expected to show nothing.
        assertTrue(AllCreativeModeTabs.PALETTES_CREATIVE_TAB.get().getDisplayItems().isEmpty());
    }

    @Test
    void creativeTabOrderSortsByRuleAndKeepsTiesInOrder() {
        StandInLauncher.boot();
        List<Item> items = new ArrayList<>();
        // Plain items under the "sorttest" namespace, so only their paths can decide where they
        // sort.
        for (String path : List.of("wrench", "andesite_casing", "mystery", "water_wheel", "creative_motor", "oddity"))
            items.add(Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("sorttest", path),
                    new Item(new Item.Properties())));
        // Sorts the list in place.
        CreativeTabOrder.sort(items);
        // Rules move creative_motor ahead of water_wheel and andesite_casing ahead of wrench,
        // against input order, while mystery and oddity are the one pair kept in their input
        // order: the tie case.
        assertEquals(List.of("creative_motor", "water_wheel", "mystery", "oddity", "andesite_casing", "wrench"),
                items.stream().map(i -> BuiltInRegistries.ITEM.getKey(i).getPath()).toList());
    }
}
