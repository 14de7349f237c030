// Stand-in for Minecraft's Items: the vanilla items the mod and its tests use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = Blocks.AIR.asItem();
    public static final Item STONE = Blocks.STONE.asItem();
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));

    private Items() {}

    static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item);
    }

    public static final Item CHEST = Blocks.CHEST.asItem();
    public static final Item ENDER_CHEST = Blocks.ENDER_CHEST.asItem();
}
