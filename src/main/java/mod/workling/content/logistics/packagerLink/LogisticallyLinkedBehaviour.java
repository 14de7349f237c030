/*
 * Tracks a block's logistics frequency and keeps a static registry of present links. Server-side
 * lazy ticks add each link to PRESENT. getAllPresent prunes removed block entities and filters by
 * frequency at lookup time, so a link appears only after its first lazy tick. The frequency is
 * written as a UUID under FREQ, the same key the block item uses to tune itself.
 */
package mod.workling.content.logistics.packagerLink;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * A block's place on a logistics network: the network is its frequency. Links present on the server
 * keep themselves alive every lazy tick, so the members of a network can be looked up.
 */
public class LogisticallyLinkedBehaviour extends BlockEntityBehaviour {

    /** The key of the frequency in a block entity's data, and in the data a tuned item carries. */
    static final String FREQ = "Freq";

    /** Links in the order they were first kept alive; removed block entities drop out on the next lookup. */
    private static final Set<LogisticallyLinkedBehaviour> PRESENT = new LinkedHashSet<>();

    /** The network; null until the link is tuned. */
    @Nullable
    public UUID freqId;

    public LogisticallyLinkedBehaviour(SmartBlockEntity blockEntity) {
        super(blockEntity);
    }

    @Override
    public void lazyTick() {
        if (blockEntity.getLevel() != null && !blockEntity.getLevel().isClientSide())
            keepAlive(this);
    }

    /** Counts the link as present, under whatever frequency it has now. */
    public static void keepAlive(LogisticallyLinkedBehaviour link) {
        // PRESENT is a set, so repeat calls keep a link's first position; retuning does not move
        // it.
        PRESENT.add(link);
    }

    /**
     * The present links on {@code freq}; none for a null frequency. Links here carry no priority, so
     * {@code sortByPriority} leaves them in the order they were first kept alive.
     */
    public static List<LogisticallyLinkedBehaviour> getAllPresent(@Nullable UUID freq, boolean sortByPriority) {
        // Pruning runs even for a null freq, so any lookup clears links whose block entities are
        // gone.
        PRESENT.removeIf(link -> link.blockEntity.isRemoved());
        // Matches by equals, so links holding equal UUIDs share a network.
        return freq == null ? List.of() : PRESENT.stream().filter(link -> freq.equals(link.freqId)).toList();
    }

    public void write(CompoundTag tag) {
        // An untuned link writes nothing, and read turns the missing key back into null.
        if (freqId != null)
            tag.store(FREQ, UUIDUtil.CODEC, freqId);
    }

    public void read(CompoundTag tag) {
        freqId = tag.read(FREQ, UUIDUtil.CODEC).orElse(null);
    }
}
