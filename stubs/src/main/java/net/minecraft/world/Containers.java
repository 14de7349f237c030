// Stand-in for Minecraft's Containers: drops stacks into the world as item entities.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    /** Drops every stack of the container at the block, leaving its slots empty. */
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++)
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
    }

    /** Takes the whole stack out into an item entity somewhere in the block of (x, y, z), tossed up a little. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.isEmpty())
            return;
        // The whole stack goes into one entity here; Minecraft's dropItemStack splits it into
        // several smaller stacks of random size.
        ItemEntity item = new ItemEntity(level, Mth.floor(x) + 0.125 + level.getRandom().nextDouble() * 0.75,
                Mth.floor(y) + level.getRandom().nextDouble() * 0.75, Mth.floor(z) + 0.125
                + level.getRandom().nextDouble() * 0.75, stack.split(stack.getCount()));
        item.setDeltaMovement(level.getRandom().nextGaussian() * 0.05, 0.2, level.getRandom().nextGaussian() * 0.05);
        level.addFreshEntity(item);
    }
}
