/*
 * Gives the order chest item a stored link in its block entity data, under the same DeliveryChest
 * and DeliveryDimension keys that OrderChestBlockEntity.read loads. A right-click event handler
 * writes the link when the item is used on a delivery golem chest, and using a linked item clears
 * it. isFoil and the tooltip both depend on isLinked, so they change as soon as the link is
 * written or removed.
 */
package mod.workling.content.logistics.orderChest;

import java.util.function.Consumer;

import mod.workling.AllBlockEntityTypes;
import mod.workling.AllBlocks;
import mod.workling.foundation.item.BlockEntityDataHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Order chest item. Right-clicking a delivery golem chest with it links it; a linked item
 * glows, and using it clears the link.
 */
@EventBusSubscriber
public class OrderChestBlockItem extends BlockItem {

	public OrderChestBlockItem(Block block, Properties properties) {
		super(block, properties);
	}

	@Nullable
	public static BlockPos linkOf(ItemStack stack) {
		// The stack counts as linked only when the DeliveryChest key decodes to a position.
		CompoundTag tag = BlockEntityDataHelper.getTag(stack);
		return tag.read("DeliveryChest", BlockPos.CODEC)
			.orElse(null);
	}

	public static boolean isLinked(ItemStack stack) {
		return linkOf(stack) != null;
	}

	/**
	 * The dimension is taken from the level where the click happened. setTag writes the changed
	 * tag back onto the stack under the order chest's block entity type.
	 */
	public static void link(ItemStack stack, BlockPos chest, Level level) {
		CompoundTag tag = BlockEntityDataHelper.getTag(stack);
		tag.store("DeliveryChest", BlockPos.CODEC, chest.immutable());
		tag.putString(
			"DeliveryDimension", level.dimension()
				.identifier()
				.toString()
		);
		BlockEntityDataHelper.setTag(stack, AllBlockEntityTypes.ORDER_CHEST.get(), tag);
	}

	@Override
	public boolean isFoil(ItemStack stack) {
		return isLinked(stack);
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
		Consumer<Component> tooltip, TooltipFlag flag) {
		super.appendHoverText(stack, context, display, tooltip, flag);
		if (!isLinked(stack))
			return;
		tooltip.accept(Component.translatable("workling.order_chest.item_linked")
			.withStyle(ChatFormatting.GOLD));
		tooltip.accept(Component.translatable("workling.order_chest.item_clear")
			.withStyle(ChatFormatting.GRAY));
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// An unlinked stack falls through to normal BlockItem use.
		if (!isLinked(stack))
			return super.use(level, player, hand);

		// The sound plays only on the client. The server sends the message and removes the whole
		// BLOCK_ENTITY_DATA component, which drops the link along with any other stored block
		// entity data.
		if (level.isClientSide())
			level.playSound(player, player.blockPosition(), SoundEvents.ITEM_FRAME_REMOVE_ITEM,
				SoundSource.BLOCKS, 0.75f, 1f);
		else {
			player.sendOverlayMessage(Component.translatable("workling.order_chest.unlinked"));
			stack.remove(DataComponents.BLOCK_ENTITY_DATA);
		}
		return (level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER)
			.heldItemTransformedTo(stack);
	}

	@SubscribeEvent
	public static void linkOnDeliveryChest(PlayerInteractEvent.RightClickBlock event) {
		ItemStack stack = event.getItemStack();
		// Sneaking skips linking, so the click goes ahead as a normal interaction, such as placing
		// the chest.
		if (!AllBlocks.ORDER_CHEST.isIn(stack) || event.getEntity()
			.isShiftKeyDown())
			return;
		Level level = event.getLevel();
		if (!AllBlocks.DELIVERY_GOLEM_CHEST.has(level.getBlockState(event.getPos())))
			return;

		// Cancelling on both sides stops the chest from opening and the item from being placed.
		// The link itself is written only on the server, below.
		event.setCanceled(true);
		event.setCancellationResult(InteractionResult.SUCCESS);
		if (level.isClientSide())
			return;

		link(stack, event.getPos(), level);
		event.getEntity()
			.sendOverlayMessage(Component.translatable("workling.order_chest.linked"));
		// A null player means everyone nearby hears the sound, including the player who clicked.
		level.playSound(null, event.getPos(), SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS,
			0.75f, 1f);
	}

}
