/*
 * Lantern variant of a golem marker: it keeps vanilla lantern behaviour and only adds the kind
 * that GolemTorchBlock.kindOf reports.
 */
package mod.workling.content.equipment.golemTorch;

import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A lantern that golems read like the torch of its kind. It gives full light, hanging or not.
 */
public class GolemLanternBlock extends LanternBlock {

	private final GolemTorchBlock.Kind kind;

	public GolemLanternBlock(GolemTorchBlock.Kind kind, BlockBehaviour.Properties properties) {
		// Replaces any light level set in the given properties with 15 for every state.
		super(properties.lightLevel(state -> 15));
		this.kind = kind;
	}

	public GolemTorchBlock.Kind kind() {
		return kind;
	}
}
