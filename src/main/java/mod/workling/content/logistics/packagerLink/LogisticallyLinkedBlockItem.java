/*
 * Lets the stock link item copy a frequency from a tuned link it is used on. useOn looks for a
 * link on a stock link or a redstone golem chest, writes that link's FREQ into a new tag, and
 * stores the tag as the item's STOCK_LINK block entity data. Anything else falls back to normal
 * block placement.
 */
package mod.workling.content.logistics.packagerLink;

import mod.workling.AllBlockEntityTypes;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemChestBlockEntity;
import mod.workling.foundation.item.BlockEntityDataHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * The stock link's item. Used on a block that has a tuned link, it takes that link's frequency
 * (server side); placed, it gives the new link the frequency it carries.
 */
public class LogisticallyLinkedBlockItem extends BlockItem {

    public LogisticallyLinkedBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    public static boolean isTuned(ItemStack stack) {
        // A stack counts as tuned when its stored block entity data has a FREQ key.
        return BlockEntityDataHelper.getTag(stack).contains(LogisticallyLinkedBehaviour.FREQ);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        LogisticallyLinkedBehaviour link = linkOf(context.getLevel().getBlockEntity(context.getClickedPos()));
        // Untuned links and other blocks are handled as a normal placement.
        if (link == null || link.freqId == null)
            return super.useOn(context);
        // The client returns SUCCESS without writing anything, so only the server changes the
        // stack.
        if (!context.getLevel().isClientSide()) {
            CompoundTag tag = new CompoundTag();
            link.write(tag);
            BlockEntityDataHelper.setTag(context.getItemInHand(), AllBlockEntityTypes.STOCK_LINK.get(), tag);
        }
        return InteractionResult.SUCCESS;
    }

    private static @Nullable LogisticallyLinkedBehaviour linkOf(@Nullable BlockEntity be) {
        if (be instanceof PackagerLinkBlockEntity stockLink)
            return stockLink.behaviour;
        return be instanceof RedstoneGolemChestBlockEntity chest ? chest.link : null;
    }
}
