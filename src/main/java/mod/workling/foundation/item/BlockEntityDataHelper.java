/*
 * Static helpers over the BLOCK_ENTITY_DATA component. getTag always returns a tag, empty when the
 * stack carries none, and setTag stores a tag together with its block entity type.
 */
package mod.workling.foundation.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Reads and writes the block entity data an item carries ({@code BLOCK_ENTITY_DATA}), which placing
 * the item loads into the new block entity.
 */
public final class BlockEntityDataHelper {

    private BlockEntityDataHelper() {}

    /** A copy of the data, without the type id; empty when the item carries none. */
    public static CompoundTag getTag(ItemStack stack) {
        TypedEntityData<BlockEntityType<?>> data = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        return data == null ? new CompoundTag() : data.copyTagWithoutId();
    }

    public static void setTag(ItemStack stack, BlockEntityType<?> type, CompoundTag tag) {
        // Replaces whatever data the stack carried before rather than merging with it.
        stack.set(DataComponents.BLOCK_ENTITY_DATA, TypedEntityData.of(type, tag));
    }
}
