// Stand-in for Minecraft's BlockItem: the item that places a block, telling NeoForge's place event first.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        Block.ITEM_BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace())
            return InteractionResult.FAIL;
        // No survival or entity-collision check is made on the state, and no sound or game event
        // follows the placing, unlike Minecraft.
        BlockState state = block.getStateForPlacement(context);
        if (state == null)
            return InteractionResult.FAIL;
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState replaced = level.getBlockState(pos);
        level.setBlock(pos, state, Block.UPDATE_ALL_IMMEDIATE);
        if (!level.isClientSide() && NeoForge.EVENT_BUS.post(
                new BlockEvent.EntityPlaceEvent(level, pos, state, replaced, context.getPlayer())).isCanceled()) {
            level.setBlock(pos, replaced, Block.UPDATE_ALL_IMMEDIATE);
            return InteractionResult.FAIL;
        }
        TypedEntityData<BlockEntityType<?>> data = context.getItemInHand().get(DataComponents.BLOCK_ENTITY_DATA);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // The saved block entity data is loaded for any type; Minecraft lets only operators set it
        // for some types.
        if (data != null && blockEntity != null && blockEntity.getType() == data.type())
            blockEntity.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(),
                    data.copyTagWithoutId()));
        block.setPlacedBy(level, pos, state, context.getPlayer(), context.getItemInHand());
        if (context.getPlayer() == null || !context.getPlayer().isCreative())
            context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
