/*
 * Holds two 36-slot drawers, free storage and a pickups-only packages drawer, plus a link to a
 * delivery golem chest stored as a position and a dimension string. On each server lazy tick,
 * OrderChestPacking.pack moves eligible storage items into pickups, then sync reports the link and
 * pickup count to OrderChestDirectory and sets the LINKED block state to match. takePickups
 * empties pickup slots for a golem and syncs again. Breaking the block drops both drawers and
 * removes the directory entry, and both drawers and the link round-trip through write and read.
 */
package mod.workling.content.logistics.orderChest;

import java.util.ArrayList;
import java.util.List;

import mod.workling.AllBlockEntityTypes;
import mod.workling.content.equipment.deliveryGolem.DeliveryPickups;
import mod.workling.content.equipment.deliveryGolem.OrderChestDirectory;
import mod.workling.foundation.blockEntity.SmartBlockEntity;
import mod.workling.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * Chest linked to a delivery golem chest. Two drawers:
 * <ul>
 * <li>Storage: the player's normal inventory. Items with at least half a stack accumulated
 * (or that already have an open pickup) are packed into pickups. It is exposed through
 * {@code Capabilities.Item.BLOCK};</li>
 * <li>Packages: pickups ready for collection. Only pickups go in.</li>
 * </ul>
 * <p>
 * The link is stored as the delivery chest's position plus dimension, and reported to the
 * shared {@link OrderChestDirectory}. A link made in another dimension is not valid here.
 */
public class OrderChestBlockEntity extends SmartBlockEntity {

	/**
	 * Both drawers, the fill padding on load and the capability wrapper all size themselves from
	 * this value.
	 */
	public static final int SIZE = 36; // 4 rows x 9

	/**
	 * Forwarding setChanged marks the block entity dirty, so edits to the drawer through menus or
	 * the capability get saved.
	 */
	private final SimpleContainer storage = new SimpleContainer(SIZE) {
		@Override
		public void setChanged() {
			super.setChanged();
			OrderChestBlockEntity.this.setChanged();
		}
	};

	/**
	 * canPlaceItem only filters insertions that consult it; the menu's TabSlot applies the same
	 * pickup rule separately.
	 */
	private final SimpleContainer packages = new SimpleContainer(SIZE) {
		@Override
		public void setChanged() {
			super.setChanged();
			OrderChestBlockEntity.this.setChanged();
		}

		@Override
		public boolean canPlaceItem(int slot, ItemStack stack) {
			return DeliveryPickups.isPickup(stack);
		}
	};

	@Nullable
	private BlockPos deliveryChest;
	/**
	 * An empty string means no dimension was recorded, and linkValid accepts such a link in any
	 * dimension.
	 */
	private String deliveryDimension = "";

	public OrderChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
		// Sets how often lazyTick runs, which is how often storage gets packed and the directory
		// refreshed.
		setLazyTickRate(10);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

	public SimpleContainer getStorage() {
		return storage;
	}

	public SimpleContainer getPackages() {
		return packages;
	}

	@Nullable
	public BlockPos getDeliveryChest() {
		return linkValid() ? deliveryChest : null;
	}

	/**
	 * For example, a chest linked with "minecraft:overworld" and then read where the level is the
	 * nether fails the equals check, so getDeliveryChest returns null and LINKED turns off. With
	 * no level yet, the link counts as valid.
	 */
	private boolean linkValid() {
		return deliveryChest != null
			&& (deliveryDimension.isEmpty()
				|| level == null
				|| deliveryDimension.equals(level.dimension()
					.identifier()
					.toString()));
	}

	public boolean isLinkedTo(@Nullable BlockPos chest) {
		return chest != null && chest.equals(getDeliveryChest());
	}

	/**
	 * A null chest clears both fields. If level is still null, the dimension stays empty, so the
	 * link is valid in any dimension until it is set again.
	 */
	public void link(@Nullable BlockPos chest) {
		this.deliveryChest = chest == null ? null : chest.immutable();
		this.deliveryDimension = chest == null || level == null ? ""
			: level.dimension()
				.identifier()
				.toString();
		setChanged();
		sync();
	}

	@Override
	public void lazyTick() {
		super.lazyTick();
		if (!(level instanceof ServerLevel))
			return;
		OrderChestPacking.pack(storage, packages);
		sync();
	}

	public void sync() {
		// The isRemoved check stops a late sync from adding back the directory entry that destroy
		// removed.
		if (!(level instanceof ServerLevel serverLevel) || isRemoved())
			return;
		BlockPos link = getDeliveryChest();
		OrderChestDirectory.get(serverLevel.getServer())
			.update(serverLevel.dimension(), worldPosition, link, OrderChestPacking.pickups(packages));

		// Keep the LINKED block state in step with the link.
		BlockState state = getBlockState();
		// The block is written only when the value differs, so the sync on every lazy tick does
		// not cause a block update each time. hasProperty guards against a block state without
		// LINKED.
		if (state.hasProperty(OrderChestBlock.LINKED)
			&& state.getValue(OrderChestBlock.LINKED) != (link != null))
			level.setBlockAndUpdate(worldPosition, state.setValue(OrderChestBlock.LINKED, link != null));
	}

	/**
	 * Removes up to {@code max} pickups from the drawer, to be given to a
	 * golem. Any leftover pickups stay here.
	 */
	public List<ItemStack> takePickups(int max) {
		List<ItemStack> taken = new ArrayList<>();
		// max counts slots, not items, and each slot yields its whole stack; a max of zero or less
		// returns an empty list.
		for (int i = 0; i < packages.getContainerSize() && taken.size() < max; i++) {
			if (DeliveryPickups.isPickup(packages.getItem(i)))
				taken.add(packages.removeItemNoUpdate(i));
		}
		if (!taken.isEmpty()) {
			// removeItemNoUpdate skips setChanged, so the drawer is marked dirty here.
			packages.setChanged();
			sync(); // Updates the directory's pickup count.
		}
		return taken;
	}

	@Override
	public void destroy() {
		super.destroy();
		if (level == null || level.isClientSide())
			return;
		// Both drawers drop their contents before the directory entry goes, so nothing in either
		// drawer is lost on break.
		Containers.dropContents(level, worldPosition, storage);
		Containers.dropContents(level, worldPosition, packages);
		if (level instanceof ServerLevel serverLevel)
			OrderChestDirectory.get(serverLevel.getServer())
				.remove(serverLevel.dimension(), worldPosition);
	}

	public static void registerCapabilities(RegisterCapabilitiesEvent event) {
		// Only the storage drawer is exposed, so automation can reach packages only through
		// takePickups.
		event.registerBlockEntity(Capabilities.Item.BLOCK, AllBlockEntityTypes.ORDER_CHEST.get(),
			(be, side) -> VanillaContainerWrapper.of(be.storage));
	}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
		// OPTIONAL_CODEC keeps empty stacks in the list, so each item reloads into its own slot
		// index.
		tag.store("Storage", ItemStack.OPTIONAL_CODEC.listOf(), ops, storage.getItems());
		tag.store("Packages", ItemStack.OPTIONAL_CODEC.listOf(), ops, packages.getItems());
		// The dimension is written only with a link, since it means nothing on its own.
		if (deliveryChest != null) {
			tag.store("DeliveryChest", BlockPos.CODEC, deliveryChest);
			tag.putString("DeliveryDimension", deliveryDimension);
		}
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
		tag.read("Storage", ItemStack.OPTIONAL_CODEC.listOf(), ops)
			.ifPresent(list -> fill(storage, list));
		tag.read("Packages", ItemStack.OPTIONAL_CODEC.listOf(), ops)
			.ifPresent(list -> fill(packages, list));
		// A tag without DeliveryChest clears any existing link instead of keeping it.
		deliveryChest = tag.read("DeliveryChest", BlockPos.CODEC)
			.orElse(null);
		deliveryDimension = tag.getStringOr("DeliveryDimension", "");
	}

	/**
	 * A shorter list leaves the rest of the slots EMPTY, and entries past the container size are
	 * ignored.
	 */
	private static void fill(SimpleContainer container, List<ItemStack> items) {
		for (int i = 0; i < container.getContainerSize(); i++)
			container.setItem(i, i < items.size() ? items.get(i) : ItemStack.EMPTY);
	}

}
