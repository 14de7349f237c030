/*
 * Item for the asurine lantern that inherits all tuning and linking from LinkedAsurineTorchItem,
 * so tunable accepts it too.
 */
package mod.workling.content.equipment.golemTorch;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The asurine lantern's item, tuned and linked like the asurine torch.
 */
public class LinkedAsurineLanternItem extends LinkedAsurineTorchItem {

	public LinkedAsurineLanternItem(Block block, Item.Properties properties) {
		super(block, properties);
	}
}
