// Stand-in for Minecraft's BlockEntityTypes: the vanilla block entity types the mod uses.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockEntityTypes {
    public static final BlockEntityType<EnderChestBlockEntity> ENDER_CHEST = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, Identifier.withDefaultNamespace("ender_chest"),
            new BlockEntityType<>(EnderChestBlockEntity::new, Set.of(Blocks.ENDER_CHEST)));

    private BlockEntityTypes() {}

    public static final BlockEntityType<ChestBlockEntity> CHEST = register("chest",
            ChestBlockEntity::new, Blocks.CHEST);
    public static final BlockEntityType<BarrelBlockEntity> BARREL = register("barrel",
            BarrelBlockEntity::new, Blocks.BARREL);
    /**
     * Only Blocks.SHULKER_BOX is valid here; Minecraft's shulker box type covers the plain box and
     * all sixteen dyed ones.
     */
    public static final BlockEntityType<ShulkerBoxBlockEntity> SHULKER_BOX = register("shulker_box",
            ShulkerBoxBlockEntity::new, Blocks.SHULKER_BOX);
    public static final BlockEntityType<HopperBlockEntity> HOPPER = register("hopper",
            HopperBlockEntity::new, Blocks.HOPPER);
    /**
     * Minecraft's furnace type makes a FurnaceBlockEntity; here all three furnace types make the
     * same AbstractFurnaceBlockEntity.
     */
    public static final BlockEntityType<AbstractFurnaceBlockEntity> FURNACE = register("furnace",
            (pos, state) -> new AbstractFurnaceBlockEntity(BlockEntityTypes.FURNACE, pos, state), Blocks.FURNACE);
    public static final BlockEntityType<AbstractFurnaceBlockEntity> BLAST_FURNACE = register("blast_furnace",
            (pos, state) -> new AbstractFurnaceBlockEntity(BlockEntityTypes.BLAST_FURNACE, pos, state),
            Blocks.BLAST_FURNACE);
    public static final BlockEntityType<AbstractFurnaceBlockEntity> SMOKER = register("smoker",
            (pos, state) -> new AbstractFurnaceBlockEntity(BlockEntityTypes.SMOKER, pos, state), Blocks.SMOKER);

    private static <T extends BlockEntity> BlockEntityType<T> register(String name,
            BlockEntityType.BlockEntitySupplier<T> factory, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, Identifier.withDefaultNamespace(name),
                new BlockEntityType<>(factory, Set.of(block)));
    }
}
