// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and its tests use, each with its item.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Block.Properties.of().replaceable().noCollision()));
    public static final Block STONE = register("stone", new Block(Block.Properties.of()));
    public static final Block ENDER_CHEST = register("ender_chest", new EnderChestBlock(Block.Properties.of()));

    public static final Block LIGHT = register("light", new LightBlock(Block.Properties.of().replaceable().noCollision()));

    private Blocks() {}

    private static <B extends Block> B register(String name, B block) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.BLOCK, id, block);
        Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block, new Item.Properties()));
        return block;
    }

    public static final Block WATER = Registry.register(BuiltInRegistries.BLOCK,
            Identifier.withDefaultNamespace("water"),
            new LiquidBlock(Fluids.WATER, Block.Properties.of().replaceable().noCollision()));
    public static final Block LAVA = Registry.register(BuiltInRegistries.BLOCK,
            Identifier.withDefaultNamespace("lava"),
            new LiquidBlock(Fluids.LAVA, Block.Properties.of().replaceable().noCollision()));
    public static final Block CHEST = register("chest", new ChestBlock(Block.Properties.of()));
    public static final Block BARREL = register("barrel", new BarrelBlock(Block.Properties.of()));
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock(Block.Properties.of()));
    public static final Block HOPPER = register("hopper", new HopperBlock(Block.Properties.of()));
    public static final Block FURNACE = register("furnace",
            new FurnaceBlock(() -> BlockEntityTypes.FURNACE, Block.Properties.of()));
    public static final Block BLAST_FURNACE = register("blast_furnace",
            new FurnaceBlock(() -> BlockEntityTypes.BLAST_FURNACE, Block.Properties.of()));
    public static final Block SMOKER = register("smoker",
            new FurnaceBlock(() -> BlockEntityTypes.SMOKER, Block.Properties.of()));
    /**
     * Plain blocks with no block entity in this stub, unlike Minecraft's dropper, dispenser and
     * brewing stand, which hold items in one.
     */
    public static final Block DROPPER = register("dropper", new Block(Block.Properties.of()));
    public static final Block DISPENSER = register("dispenser", new Block(Block.Properties.of()));
    public static final Block BREWING_STAND = register("brewing_stand", new Block(Block.Properties.of()));

    public static final Block LODESTONE = register("lodestone", new Block(Block.Properties.of()));
}
