// Stand-in for Minecraft's EntityDataSerializers: the kinds of synched entity values.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

/**
 * Only six kinds here; Minecraft's class defines many more.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = v -> v;
    public static final EntityDataSerializer<Integer> INT = v -> v;
    public static final EntityDataSerializer<Float> FLOAT = v -> v;
    public static final EntityDataSerializer<String> STRING = v -> v;
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = ItemStack::copy;
    public static final EntityDataSerializer<Boolean> BOOLEAN = v -> v;

    private EntityDataSerializers() {}
}
