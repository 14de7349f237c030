// Stand-in for Minecraft's BlockEntityTypes: the vanilla block entity types the mod uses.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

public final class BlockEntityTypes {
    public static final BlockEntityType<EnderChestBlockEntity> ENDER_CHEST = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, Identifier.withDefaultNamespace("ender_chest"),
            new BlockEntityType<>(EnderChestBlockEntity::new, Set.of(Blocks.ENDER_CHEST)));

    private BlockEntityTypes() {}
}
