/*
 * Keeps two 36-slot sections, the linked golem's UUID, the owner's UUID and a locked flag. Both
 * sections forward their changes to this block entity's setChanged, so edits to either mark the
 * chest for saving. Saving writes both item lists with registry-aware ops, the UUIDs when set and
 * the lock flag. Loading refills every slot and clears any slot past the saved list. When
 * destroyed on the server, both sections drop their items, and linking a golem switches the block
 * state's ACTIVE to true.
 */
package mod.workling.content.equipment.andesiteGolem;

import java.util.List;
import java.util.UUID;

import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A golem chest. Two sections: the Baú, the chest itself, and the construction section, where
 * packages wait for delivery. It knows the golem linked to it and the player who owns it.
 */
public class AndesiteGolemChestBlockEntity extends SmartBlockEntity {

    /**
     * Slot count of each section.
     */
    public static final int SIZE = 36;

    /**
     * section() builds an inner class that keeps a reference to this block entity. It only uses
     * that reference when a change happens, which is after construction.
     */
    private final SimpleContainer container = section();
    private final SimpleContainer construction = section();
    @Nullable
    private UUID golemId;
    @Nullable
    private UUID owner;
    /**
     * Saved under "Locked" and false when absent.
     */
    private boolean locked;

    public AndesiteGolemChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    /** A section whose changes mark the chest for saving. */
    private SimpleContainer section() {
        return new SimpleContainer(SIZE) {
            @Override
            public void setChanged() {
                // Keeps the container's own change handling before marking the chest.
                super.setChanged();
                AndesiteGolemChestBlockEntity.this.setChanged();
            }
        };
    }

    /** The Baú. */
    public SimpleContainer getContainer() {
        return container;
    }

    public SimpleContainer getConstruction() {
        return construction;
    }

    /** Puts the stack into the Baú; gives back what did not fit. */
    public ItemStack insert(ItemStack stack) {
        // addItem fills the Baú as far as it can and returns the rest, or an empty stack if
        // everything fit. For example, 64 items into a full Baú come back as all 64.
        return container.addItem(stack);
    }

    @Nullable
    public UUID getGolemId() {
        return golemId;
    }

    /** The linked golem, if it is in this chest's level. */
    @Nullable
    public Entity getGolem() {
        // Null on the client, when no golem is linked, or when no entity with that UUID is loaded
        // in this level.
        return golemId != null && level instanceof ServerLevel serverLevel ? serverLevel.getEntity(golemId) : null;
    }

    /** Links the golem that works from this chest, which makes the chest ACTIVE. */
    public void linkGolem(UUID golem) {
        golemId = golem;
        setChanged();
        // Skipped when not in a level, or when the current state has no ACTIVE property.
        // setBlockAndUpdate also notifies neighbours and clients.
        if (level != null && getBlockState().hasProperty(GolemChestBlock.ACTIVE))
            level.setBlockAndUpdate(worldPosition, getBlockState().setValue(GolemChestBlock.ACTIVE, true));
    }

    @Nullable
    public UUID getOwner() {
        return owner;
    }

    /**
     * Package-private; GolemChestBlock.setPlacedBy calls it with the placer's UUID.
     */
    void setOwner(UUID owner) {
        this.owner = owner;
        setChanged();
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Items are dropped only on the server, and only when there is a level.
        if (level == null || level.isClientSide())
            return;
        Containers.dropContents(level, worldPosition, container);
        // Both sections are dropped, the Baú first.
        Containers.dropContents(level, worldPosition, construction);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // Registry-aware ops are needed because item stacks can refer to registry entries.
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        // OPTIONAL_CODEC keeps empty slots in the list, so each stack reloads into the same slot;
        // a stack in slot 5 comes back in slot 5.
        tag.store("Container", ItemStack.OPTIONAL_CODEC.listOf(), ops, container.getItems());
        tag.store("Construction", ItemStack.OPTIONAL_CODEC.listOf(), ops, construction.getItems());
        // Golem and Owner are left out when null and read back as null.
        if (golemId != null)
            tag.store("Golem", UUIDUtil.CODEC, golemId);
        if (owner != null)
            tag.store("Owner", UUIDUtil.CODEC, owner);
        // Written in every save, including client packets.
        tag.putBoolean("Locked", locked);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        // A missing list leaves the current contents alone; a present list overwrites every slot.
        tag.read("Container", ItemStack.OPTIONAL_CODEC.listOf(), ops).ifPresent(list -> fill(container, list));
        tag.read("Construction", ItemStack.OPTIONAL_CODEC.listOf(), ops).ifPresent(list -> fill(construction, list));
        golemId = tag.read("Golem", UUIDUtil.CODEC).orElse(null);
        owner = tag.read("Owner", UUIDUtil.CODEC).orElse(null);
        locked = tag.getBooleanOr("Locked", false);
    }

    private static void fill(SimpleContainer container, List<ItemStack> items) {
        // Walks the container's size, not the list's. Extra saved entries are ignored and missing
        // ones empty their slot; for example, a 30-entry list clears slots 30 to 35.
        for (int i = 0; i < container.getContainerSize(); i++)
            container.setItem(i, i < items.size() ? items.get(i) : ItemStack.EMPTY);
    }
}
