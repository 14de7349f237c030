/*
 * Block item whose stack can store a golem chest position. Placing from such a stack adds the new
 * block's position to that chest's link set, provided the chest is a brass archer golem chest.
 */
package mod.workling.content.equipment.golemTorch;

import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

/**
 * An asurine torch that can be tuned to a golem chest. Each one placed from a tuned stack is
 * linked to that chest, as a post for its golem.
 */
public class LinkedAsurineTorchItem extends BlockItem {

	/**
	 * Custom-data key holding the chest position, packed into a long by BlockPos.asLong.
	 */
	private static final String CHEST = "GolemChest";

	public LinkedAsurineTorchItem(Block block, Item.Properties properties) {
		super(block, properties);
	}

	public static boolean tunable(Item item) {
		return item instanceof LinkedAsurineTorchItem;
	}

	/** Tunes the stack to the golem chest at {@code chest}. */
	public static void tune(ItemStack stack, ServerLevel level, BlockPos chest) {
		// Overwrites any earlier tuning; other keys in the stack's custom data are kept.
		CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putLong(CHEST, chest.asLong()));
	}

	@Override
	public InteractionResult place(BlockPlaceContext context) {
		// Read before placing, which may use up the stack.
		CustomData data = context.getItemInHand().get(DataComponents.CUSTOM_DATA);
		InteractionResult result = super.place(context);
		// Links only when the placement took effect, the stack was tuned, and the tuned position
		// still holds a BrassArcherGolemChestBlockEntity; otherwise the block is placed unlinked.
		if (result.consumesAction() && data != null && data.copyTag().contains(CHEST)
				&& context.getLevel().getBlockEntity(BlockPos.of(data.copyTag().getLongOr(CHEST, 0)))
				instanceof BrassArcherGolemChestBlockEntity chest) {
			// getClickedPos here is where the block went; setChanged marks the chest so the new
			// link is saved.
			chest.linkedTorches().add(context.getClickedPos());
			chest.setChanged();
		}
		return result;
	}
}
