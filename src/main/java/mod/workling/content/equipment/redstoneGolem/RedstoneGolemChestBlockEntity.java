/*
 * Gives the redstone golem's chest a logistics link of its own on top of the andesite golem chest.
 * The link is added as a behaviour. On the first server lazy tick where the link has no frequency,
 * it is tuned to a new random one. The link is then saved and loaded next to the parent's data, so
 * the frequency survives reloads and reaches clients through the same write and read paths.
 */
package mod.workling.content.equipment.redstoneGolem;

import java.util.List;
import java.util.UUID;

import mod.workling.AllBlockEntityTypes;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.logistics.packagerLink.LogisticallyLinkedBehaviour;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The redstone golem's chest. Its own stock link names the network the golem stocks from; on the
 * server it takes a new frequency of its own on its first tick.
 */
public class RedstoneGolemChestBlockEntity extends AndesiteGolemChestBlockEntity {

    public LogisticallyLinkedBehaviour link;

    public RedstoneGolemChestBlockEntity(BlockPos pos, BlockState state) {
        super(AllBlockEntityTypes.REDSTONE_GOLEM_CHEST.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // The field is assigned here, so link stays null until the behaviour list is built;
        // lazyTick, write and read all dereference it.
        behaviours.add(link = new LogisticallyLinkedBehaviour(this));
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
        // Client copies never make up a frequency; they take the server's through read. A null
        // level or an already tuned link also skips this, so the ID is drawn once and kept from
        // then on.
        if (link.freqId == null && level != null && !level.isClientSide()) {
            link.freqId = UUID.randomUUID();
            // Marks the chest dirty so the new frequency is saved.
            setChanged();
        }
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        link.write(tag);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        link.read(tag);
    }
}
