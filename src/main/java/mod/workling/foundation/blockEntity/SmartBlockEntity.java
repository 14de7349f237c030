/*
 * Base block entity that collects its behaviours once, in the constructor. It then passes tick,
 * lazyTick and destroy to each behaviour in the order they were added. saveAdditional and
 * getUpdateTag both build a CompoundTag with write, differing only in clientPacket, and
 * loadAdditional hands the stored fields to read. The lazy tick is a countdown inside tick, so it
 * advances only when the block's ticker calls tick.
 */
package mod.workling.foundation.blockEntity;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A block entity with behaviours, a lazy tick every few ticks and a {@link #destroy()} when its block
 * is removed. Subclasses save and load through {@link #write} and {@link #read}, which serve the
 * world save and the client's update tag alike.
 */
public abstract class SmartBlockEntity extends BlockEntity {

    /** The fields of the saved data as they are: write's tag is the block entity's own tag. */
    private static final MapCodec<CompoundTag> FIELDS = MapCodec.assumeMapUnsafe(CompoundTag.CODEC);

    /**
     * Filled by addBehaviours during construction, before any subclass field is initialised.
     */
    private final List<BlockEntityBehaviour> behaviours = new ArrayList<>();
    private int lazyTickRate = 10;
    /**
     * Starts at 0, so the first tick always runs a lazy tick.
     */
    private int lazyTickCounter;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // Called from this constructor, so an override runs before the subclass's field
        // initialisers and constructor body have run.
        addBehaviours(behaviours);
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    /** The lazy tick runs on the first tick and then every {@code rate} ticks. */
    public void setLazyTickRate(int rate) {
        lazyTickRate = rate;
        lazyTickCounter = 0;
    }

    /** Called by the block's ticker. */
    public void tick() {
        // The post-decrement compares the old value. From 0 the lazy tick fires and the counter
        // resets to rate - 1, so with rate 10 it fires on ticks 1, 11, 21 and so on. A rate of 1
        // or less fires every tick.
        if (lazyTickCounter-- <= 0) {
            lazyTickCounter = lazyTickRate - 1;
            lazyTick();
        }
        // Behaviours tick after the lazy tick of the same tick.
        behaviours.forEach(BlockEntityBehaviour::tick);
    }

    public void lazyTick() {
        behaviours.forEach(BlockEntityBehaviour::lazyTick);
    }

    /** The block was removed or replaced by another block. */
    public void destroy() {
        behaviours.forEach(BlockEntityBehaviour::destroy);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Ties destroy to the removal of the block, before the block entity leaves the level.
        destroy();
    }

    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {}

    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {}

    @Override
    protected void saveAdditional(ValueOutput output) {
        CompoundTag tag = new CompoundTag();
        // Reads the level's registries, so saving needs the level to be set.
        write(tag, level.registryAccess(), false);
        // FIELDS writes the tag's keys straight into the output, with no wrapping key, so
        // loadAdditional reads those same keys back.
        output.store(FIELDS, tag);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        // Registries come from the input's lookup rather than the level, so loading does not
        // depend on a level being present.
        input.read(FIELDS).ifPresent(tag -> read(tag, input.lookup(), false));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // The same write runs with clientPacket true, so subclasses can tell a packet from a save
        // and leave data out of it.
        write(tag, registries, true);
        return tag;
    }
}
