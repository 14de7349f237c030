/*
 * Block entity whose only behaviour is one LogisticallyLinkedBehaviour, and whose save and load
 * both go through it. The SmartBlockEntity constructor calls addBehaviours, so the field is set
 * before any read or write. write and read first let the superclass handle its fields, then let
 * the behaviour add or take its own keys on the same tag.
 */
package mod.workling.content.logistics.packagerLink;

import java.util.List;

import mod.workling.AllBlockEntityTypes;
import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/** A stock link: puts the inventory it is attached to on its frequency's network. */
public class PackagerLinkBlockEntity extends SmartBlockEntity {

    public LogisticallyLinkedBehaviour behaviour;

    public PackagerLinkBlockEntity(BlockPos pos, BlockState state) {
        super(AllBlockEntityTypes.STOCK_LINK.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // This runs inside the super constructor, before this class's fields would be initialised;
        // the field has no initialiser, so the value assigned here is kept.
        behaviours.add(behaviour = new LogisticallyLinkedBehaviour(this));
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        behaviour.write(tag);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        behaviour.read(tag);
    }
}
