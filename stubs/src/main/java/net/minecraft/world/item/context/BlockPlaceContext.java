// Stand-in for Minecraft's BlockPlaceContext: where a block item would put its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        BlockPos clicked = context.getClickedPos();
        // Unlike Minecraft, whether the clicked block can be replaced ignores the held item,
        // because the state is asked without this context.
        replaceClicked = context.getLevel().getBlockState(clicked).canBeReplaced();
        pos = replaceClicked ? clicked : clicked.relative(context.getClickedFace());
    }

    @Override
    public BlockPos getClickedPos() {
        return pos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(pos).canBeReplaced();
    }
}
