// Stand-in for Minecraft's ItemStackWithSlot: a stack with the container slot it is saved from, as in saved item lists.
package net.minecraft.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public record ItemStackWithSlot(int slot, ItemStack stack) {
    /** The stack's own fields with a "Slot" field beside them. */
    public static final Codec<ItemStackWithSlot> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStackWithSlot input) {
            return ItemStack.CODEC.encodeStart(ops, input.stack()).flatMap(ops::getMap).map(fields -> {
                Map<String, T> map = new LinkedHashMap<>(fields);
                // Written as an int here; Minecraft writes "Slot" as an unsigned byte, so its
                // slots go only up to 255.
                map.put("Slot", ops.createInt(input.slot()));
                return ops.createMap(map);
            });
        }

        @Override
        public <T> DataResult<ItemStackWithSlot> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(fields -> fields.containsKey("Slot")
                    ? Codec.INT.parse(ops, fields.get("Slot")) : DataResult.success(0)).flatMap(
                    slot -> ItemStack.CODEC.parse(ops, input).map(stack -> new ItemStackWithSlot(slot, stack)));
        }
    };

    public boolean isValidInContainer(int size) {
        return slot >= 0 && slot < size;
    }
}
