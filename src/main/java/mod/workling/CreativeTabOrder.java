/*
 * Gives each item a sort rank from its registry path and reorders creative-tab item lists by that
 * rank. rank tries the rules in order, excluding the final catch-all, and returns the index of the
 * first pattern that matches the whole path. Items that match none of them take the last index if
 * their path matches DECOR or their block is in the palettes tab, and the UNNAMED rank otherwise.
 * The palette item set is built lazily on first need from the registrate's block entries and kept
 * in a volatile field. sort stable-sorts by rank and writes the result back into the caller's
 * list.
 */
package mod.workling;

import com.tterrag.registrate.util.entry.RegistryEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import mod.workling.foundation.data.WorklingRegistrate;

import net.createmod.catnip.api.registry.RegisteredObjectsHelper;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Orders Workling's creative tab by a set of ordered rules over each item's registry path.
 * Items matching no specific rule fall back to either the building-block group (decorative
 * paths and palette blocks) or the {@link #UNNAMED} rank.
 */
public final class CreativeTabOrder {

    /**
     * Only static members; no instances.
     */
    private CreativeTabOrder() {}

    /** Ordered rules; an item takes the rank of the first pattern its registry path fully matches. */
    private static final List<Pattern> RULES = List.of(
            /* creative-only items */ p("creative_.*"),
            /* power generation */ p("hand_crank|water_wheel|large_water_wheel|huge_water_wheel|windmill_bearing"
                    + "|steam_engine|steam_whistle|steam_whistle_extension"
                    + "|electric_motor|alternator|servo_motor|modular_accumulator|tesla_coil"),
            /* processing */ p("millstone|crushing_wheel|andesite_crushing_wheel|encased_fan"
                    + "|mechanical_press|mechanical_mixer|basin|empty_blaze_burner|blaze_burner"
                    + "|liquid_blaze_burner|lit_blaze_burner|deployer|mechanical_saw|mechanical_drill"
                    + "|mechanical_harvester|mechanical_plough|mechanical_crafter|rolling_mill"
                    + "|advanced_forge|speeder_dock|spout|item_drain|nozzle"),
            /* fluids */ p("fluid_pipe|pipe_nozzle|encased_fluid_pipe|glass_fluid_pipe|smart_fluid_pipe"
                    + "|fluid_valve|mechanical_pump|shaft_pump|electric_pump|fluid_tank|hose_pulley"
                    + "|portable_fluid_interface|.*_valve_handle|valve_handle"),
            /* logistics */ p("depot|chute|smart_chute|.*_funnel|.*_belt_funnel|.*_tunnel|item_vault"
                    + "|reinforced_item_vault|item_hatch|packager|repackager|order_chest"
                    + "|package_frogport|stock_link|stock_ticker|redstone_requester|factory_gauge"
                    + "|elevator_pulley|elevator_contact|portable_storage_interface"
                    + "|portable_energy_interface|content_observer|stockpile_switch"),
            /* mechanics */ p("mechanical_bearing|clockwork_bearing|mechanical_piston"
                    + "|sticky_mechanical_piston|piston_extension_pole|mechanical_piston_head"
                    + "|gantry_carriage|rope_pulley|pulley_magnet|rope|cart_assembler"
                    + "|minecart_anchor|minecart_coupling|linear_chassis|secondary_linear_chassis"
                    + "|radial_chassis|sticker|super_glue|contraption_controls|sail_frame"
                    + "|.*_sail|turntable|schematic_table"),
            /* redstone logic */ p("speedometer|stressometer|display_link|display_board|nixie_tube"
                    + "|.*_nixie_tube|redstone_link|analog_lever|redstone_contact|redstone_relay"
                    + "|powered_latch|powered_toggle_latch|pulse_repeater|pulse_extender"
                    + "|pulse_timer|linked_controller|lectern_controller|desk_bell|peculiar_bell"
                    + "|haunted_bell"),
            /* golems & pumpkins */ p(".*golem.*|.*_revival_pumpkin"),
            /* kinetics: shafts, cogs, gearing */ p("shaft|.*_shaft|powered_shaft|gantry_shaft"
                    + "|metal_girder_encased_shaft"),
            p("cogwheel|large_cogwheel|.*_encased_cogwheel|.*_encased_large_cogwheel"),
            p("gearbox|vertical_gearbox|clutch|gearshift|sequenced_gearshift|rotation_speed_controller"),
            p("belt_connector|.*_belt_connector|belt"),
            p("encased_chain_drive|adjustable_chain_gearshift|chain_conveyor"),
            p("connector|large_connector|small_light_connector|.*_spool|spool"),
            p(".*_casing"),
            p("precision_mechanism|electron_tube|propeller|whisk|brass_hand|capacitor|transmitter"
                    + "|crafter_slot_cover|advanced_forge_part|.*_sheet|.*_rod|.*_wire|sand_paper"
                    + "|red_sand_paper|diamond_grit_sandpaper|cardboard|pulp|leather_strips"
                    + "|incomplete_.*"),
            /* raw materials */ p(".*_ore|raw_.*|crushed_raw_.*"),
            p(".*_ingot|.*_nugget|.*_alloy|.*_alloy_block|zinc_block|brass_block|bronze_block"
                    + "|electrum_block|shadow_steel|shadow_steel_block|refined_radiance"
                    + "|refined_radiance_block|rose_quartz|polished_rose_quartz|rose_quartz_block"
                    + "|diamond_grit|diamond_powder_block|lapis_powder|lapis_powder_block"
                    + "|powdered_obsidian|obsidian_dust_block|cinder_flour|wheat_flour"
                    + "|experience_nugget|experience_block|experience_nucleus|biomass|biomass_pellet"
                    + "|biomass_pellet_block|tree_fertilizer"),
            /* fluid containers */ p(".*_bucket|additive|bioethanol|honey|liquid_.*|molten_blaze"
                    + "|seed_oil|soul_essence|void_essence|chocolate"),
            /* weapons & tools */ p(".*_sword|.*_spear|.*_axe|.*_pickaxe|.*_shovel|.*_hoe|.*_helmet"
                    + "|.*_chestplate|.*_leggings|.*_boots|.*_shears|shears"),
            /* gear, tools, carriers */ p("wrench|goggles|wand_of_symmetry|clipboard|filter"
                    + "|attribute_filter|package_filter|empty_schematic|schematic_and_quill"
                    + "|item_schematic|crafting_blueprint|package|stocker_package|shopping_list"),
            p(".*_backpack"),
            /* jetpack */ p("jetpack|andesium_backpack_with_jetpack|.*_jetpack_engine|fuel_tank"
                    + "|reinforced_fuel_tank|advanced_fuel_tank|jetpack_turbine|jetpack_chassis"),
            /* speeders */ p("jumpspeeder_chassis|motorcycle_chest|.*_speeder_(headlight|tank"
                    + "|side_covers|fenders|seat)"),
            /* food */ p("bar_of_chocolate|chocolate_glazed_berries|honeyed_apple|sweet_roll"
                    + "|builders_tea|dough|cake_base|cake_base_baked|chocolate_cake|honey_cake"
                    + "|blaze_cake_base|blaze_cake"),
            /* building & decoration */ p(".*")
    );

    /**
     * Index 7 is also the golems and pumpkins rule, so unmatched non-building items share that
     * rank and mix with golem items.
     */
    private static final int UNNAMED = 7;       // rank for unmatched items that are not building blocks
    /**
     * The list has 26 rules, so this is 25, the index of the final catch-all rule.
     */
    private static final int DECORATION = RULES.size() - 1;

    /** Decorative paths that rank as building blocks even when not in the palettes tab. */
    private static final Pattern DECOR = p(".*_window|.*_window_pane|.*glass.*|.*_bars|.*_door"
            + "|.*_trapdoor|.*_ladder|.*_scaffolding|.*_table_cloth|workshop_carpet|.*_seat|placard"
            + "|.*_bracket|metal_girder|rose_quartz_lamp|.*rose_quartz_tiles|.*copper_shingle.*"
            + "|.*copper_tile.*|.*_iron_block|.*_iron_road.*|.*_fence|.*_corral_gate|workling_bed"
            + "|.*cardboard_block|.*_pillar|.*_torch|.*_wall_torch|asurine_lantern"
            + "|crimsite_lantern|andesite_.*|copycat_.*|asurine|crimsite|limestone|ochrum|scorchia"
            + "|scoria|veridium|layered_.*|cut_.*|polished_cut_.*|small_.*_brick.*|.*_iron_window.*"
            + "|tiled_glass.*");

    /**
     * Patterns are used with matches(), so each must cover the whole path: "andesite_casing" fails
     * rules 0 to 13 and first matches ".*_casing" at index 14.
     */
    private static Pattern p(String regex) {
        return Pattern.compile(regex);
    }

    /** Sort rank for {@code item}; unmatched items take the building-block or unnamed fallback. */
    public static int rank(Item item) {
        // Only the path is matched, without the namespace, so every pattern is written against
        // bare names.
        String path = RegisteredObjectsHelper.getKeyOrThrow(item).getPath();
        // Stops before the catch-all, which would otherwise match every path and leave the UNNAMED
        // fallback unreachable.
        for (int i = 0; i < DECORATION; i++) {
            // The first match wins, so rule order decides ties: "andesite_funnel" takes logistics
            // rank 4 through ".*_funnel", even though DECOR would also match it through
            // "andesite_.*".
            if (RULES.get(i).matcher(path).matches())
                return i;
        }
        // Short-circuit order means the palette set is built only on the first call whose path
        // misses DECOR, e.g. "limestone" matches DECOR and gets rank 25 without it.
        return DECOR.matcher(path).matches() || buildingBlocks().contains(item)
                ? DECORATION : UNNAMED;
    }

    /**
     * Null until buildingBlocks first runs, then holds the palette item set for every later call.
     */
    private static volatile Set<Item> buildingBlocks;

    /** Items of every Workling block registered to the palettes creative tab. */
    private static Set<Item> buildingBlocks() {
        // Reads the volatile field once, so the null check and the return use the same reference.
        Set<Item> set = buildingBlocks;
        if (set == null) {
            set = new HashSet<>();
            // Walks every block registered through Workling's registrate and keeps only those
            // assigned to the palettes tab.
            for (RegistryEntry<Block, Block> entry : Workling.registrate().getAll(Registries.BLOCK)) {
                if (WorklingRegistrate.isInCreativeTab(entry, AllCreativeModeTabs.PALETTES_CREATIVE_TAB))
                    set.add(entry.get().asItem());
            }
            // Stored only after the set is fully filled, so other threads reading the volatile
            // field see a complete set.
            buildingBlocks = set;
        }
        return set;
    }

    /** Reorders {@code items} by {@link #rank} (stable). */
    public static void sort(List<Item> items) {
        // Sorts a copy and writes it back, so the passed list is changed only through clear and
        // addAll and must support both.
        List<Item> sorted = new ArrayList<>(items);
        // List.sort is stable, so items of equal rank keep their incoming order; rank is worked
        // out again on each comparison, not cached.
        sorted.sort(Comparator.comparingInt(CreativeTabOrder::rank));
        items.clear();
        items.addAll(sorted);
    }
}
