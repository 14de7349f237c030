// Stand-in for Minecraft's LootTable: what a loot table gives. No loot data is loaded; the host knows the vanilla
// tables the mod's code asks for.
package net.minecraft.world.level.storage.loot;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(random -> List.of());

    /** The enderman drops up to one ender pearl. */
    private static final Map<Identifier, LootTable> BUILT_IN = Map.of(
            Identifier.withDefaultNamespace("entities/enderman"),
            new LootTable(random -> List.of(new ItemStack(Items.ENDER_PEARL, random.nextInt(2)))));

    private final Function<RandomSource, List<ItemStack>> items;

    private LootTable(Function<RandomSource, List<ItemStack>> items) {
        this.items = items;
    }

    public static LootTable byKey(ResourceKey<LootTable> key) {
        return BUILT_IN.getOrDefault(key.identifier(), EMPTY);
    }

    /**
     * Only a RandomSource is taken, so looting cannot raise the count; Minecraft's getRandomItems
     * takes LootParams carrying the kill's context.
     */
    public List<ItemStack> getRandomItems(RandomSource random) {
        return items.apply(random).stream().filter(stack -> !stack.isEmpty()).toList();
    }
}
