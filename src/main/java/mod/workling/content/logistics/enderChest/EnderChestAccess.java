package mod.workling.content.logistics.enderChest;

import com.mojang.logging.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import mod.workling.AllAttachmentTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.Util;
import net.minecraft.world.Container;
import net.minecraft.world.ItemStackWithSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.storage.PlayerDataStorage;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.transfer.DelegatingResourceHandler;
import net.neoforged.neoforge.transfer.EmptyResourceHandler;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Gives ender chest blocks an owner and access to that owner's ender inventory, whether the owner is online or
 * not. The items of offline owners are read from and written back to their player data files.
 */
@EventBusSubscriber
public final class EnderChestAccess {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Ender items of offline owners, loaded from their player data files. */
    private static final Map<UUID, Offline> OFFLINE = new HashMap<>();
    /** Owners without player data, so their file is not looked up again. */
    private static final Set<UUID> NO_DATA = new HashSet<>();
    /** Players that count as online owners, looked up before the server's player list. */
    public static final Map<UUID, Player> TEST_ONLINE = new HashMap<>();

    /**
     * Only static members; never instantiated.
     */
    private EnderChestAccess() {
    }

    /**
     * Null until the chest is placed by a player or claimed by a click.
     */
    @Nullable
    public static UUID owner(EnderChestBlockEntity chest) {
        return chest.hasData(AllAttachmentTypes.ENDER_CHEST_OWNER)
            ? chest.getData(AllAttachmentTypes.ENDER_CHEST_OWNER) : null;
    }

    /**
     * Replaces any owner already set.
     */
    public static void setOwner(EnderChestBlockEntity chest, UUID owner) {
        chest.setData(AllAttachmentTypes.ENDER_CHEST_OWNER, owner);
        // the capability depends on the owner, so cached lookups must be refreshed
        if (chest.getLevel() != null)
            chest.getLevel().invalidateCapabilities(chest.getBlockPos());
    }

    /** An ender chest placed by a player belongs to that player. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void placed(BlockEvent.EntityPlaceEvent event) {
        // Fake players are skipped, so a chest placed by a machine stays unowned until a player
        // clicks it.
        if (!(event.getEntity() instanceof Player player) || player instanceof FakePlayer)
            return;
        if (!(event.getLevel() instanceof ServerLevel level)
            || !event.getPlacedBlock().is(Blocks.ENDER_CHEST))
            return;
        if (level.getBlockEntity(event.getPos()) instanceof EnderChestBlockEntity chest)
            setOwner(chest, player.getUUID());
    }

    /** An ender chest without an owner is claimed by the first player who right-clicks it. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void clicked(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        // Spectators cannot claim a chest.
        if (player instanceof FakePlayer || player.isSpectator())
            return;
        if (!(event.getLevel() instanceof ServerLevel level)
            || !level.getBlockState(event.getPos()).is(Blocks.ENDER_CHEST))
            return;
        // A chest that already has an owner keeps that owner.
        if (level.getBlockEntity(event.getPos()) instanceof EnderChestBlockEntity chest && owner(chest) == null)
            setOwner(chest, player.getUUID());
    }

    /** The owner's ender inventory behind the chest at a position, or null when there is none. */
    @Nullable
    public static Container containerAt(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof EnderChestBlockEntity chest ? containerFor(chest) : null;
    }

    /** The owner's ender inventory behind a chest, or null without an owner, off a server or without data. */
    @Nullable
    public static Container containerFor(EnderChestBlockEntity chest) {
        UUID owner = owner(chest);
        // On the client this is always null.
        if (owner == null || !(chest.getLevel() instanceof ServerLevel level))
            return null;

        return inventoryOf(level.getServer(), owner);
    }

    /** The ender inventory of an owner, whether or not he is online, or null when he has no player data. */
    @Nullable
    public static Container inventoryOf(MinecraftServer server, UUID owner) {
        // Test players take precedence over the server's player list.
        var test = TEST_ONLINE.get(owner);
        if (test != null)
            return test.getEnderChestInventory();

        // An online owner always gets the live inventory, never the offline copy.
        var online = server.getPlayerList().getPlayer(owner);
        if (online != null)
            return online.getEnderChestInventory();

        var offline = OFFLINE.get(owner);
        // A missing file is looked up only once. It is looked up again only after the player logs
        // in, forget() is called or the server stops.
        if (offline == null && !NO_DATA.contains(owner)) {
            offline = load(server, owner);
            if (offline == null)
                NO_DATA.add(owner);
            else
                OFFLINE.put(owner, offline);
        }

        return offline == null ? null : offline.items;
    }

    /**
     * A view over an owned chest that looks up the owner's inventory on every operation, or null when the chest
     * has no owner.
     */
    @Nullable
    public static Container stockerView(Level level, BlockPos pos) {
        // The view keeps only the level and position, never a container.
        return level.getBlockEntity(pos) instanceof EnderChestBlockEntity chest && owner(chest) != null
            ? new View(level, pos) : null;
    }

    /** Exposes the owner's ender inventory of an owned chest as an item capability on the server. */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The supplier resolves the container on each use. A capability taken while the owner was
        // offline therefore follows him once he logs in. An owner without data gives an empty
        // handler.
        event.registerBlockEntity(Capabilities.Item.BLOCK, BlockEntityTypes.ENDER_CHEST,
            (chest, side) -> owner(chest) == null || !(chest.getLevel() instanceof ServerLevel) ? null
                : new DelegatingResourceHandler(() ->
                    containerFor(chest) instanceof Container items
                        ? VanillaContainerWrapper.of(items)
                        : EmptyResourceHandler.instance()));
    }

    // #region offline owners
    /** Reads an offline owner's ender items out of his player data file, without touching anything else in it. */
    @Nullable
    private static Offline load(MinecraftServer server, UUID owner) {
        Optional<CompoundTag> data =
            server.getPlayerList().getPlayerIo().load(new NameAndId(owner, owner.toString()));
        if (data.isEmpty())
            return null;

        Offline offline = new Offline();
        // Read problems go to the log. A file without an ender item list loads as an empty
        // inventory.
        try (ProblemReporter.ScopedCollector reporter = new ProblemReporter.ScopedCollector(LOGGER)) {
            TagValueInput input = TagValueInput.create(reporter, server.registryAccess(), data.get());
            offline.items.fromSlots(input.listOrEmpty("EnderItems", ItemStackWithSlot.CODEC));
        }

        // The snapshot is taken right after loading, so the items start out clean.
        offline.markSaved();
        return offline;
    }

    /**
     * Writes an owner's ender items into a fresh read of his player data file, leaving the rest of it as it is,
     * stamps the current data version and replaces the file. Returns whether the file was written.
     */
    private static boolean write(MinecraftServer server, UUID owner, Offline offline) {
        PlayerDataStorage io = server.getPlayerList().getPlayerIo();
        // The file is read again, so anything written to it since the items were loaded is kept.
        // Only the ender item list is replaced.
        Optional<CompoundTag> loaded = io.load(new NameAndId(owner, owner.toString()));
        // The items stay dirty, so the next flush tries again.
        if (loaded.isEmpty()) {
            LOGGER.warn("Ender chest: player data of {} vanished, keeping its ender items in memory", owner);
            return false;
        }

        CompoundTag data = loaded.get();
        try (ProblemReporter.ScopedCollector reporter = new ProblemReporter.ScopedCollector(LOGGER)) {
            TagValueOutput output = TagValueOutput.createWithContext(reporter, server.registryAccess());
            offline.items.storeAsSlots(output.list("EnderItems", ItemStackWithSlot.CODEC));

            // The old list is removed first, so when nothing was written no stale list stays
            // behind.
            Tag items = output.buildResult().get("EnderItems");
            data.remove("EnderItems");
            if (items != null)
                data.put("EnderItems", items);
        }

        NbtUtils.addCurrentDataVersion(data);

        try {
            // written to a temporary file beside the player file, then swapped in
            Path dir = io.getPlayerDir().toPath();
            Path tmp = Files.createTempFile(dir, owner + "-", ".dat");
            NbtIo.writeCompressed(data, tmp);
            // The previous file is kept as the .dat_old file.
            Util.safeReplaceFile(dir.resolve(owner + ".dat"), tmp, dir.resolve(owner + ".dat_old"));
            return true;
        } catch (Exception e) {
            LOGGER.warn("Ender chest: failed to save the ender items of {}", owner, e);
            return false;
        }
    }
    // #endregion

    // #region save plumbing
    /** Writes back every offline owner whose items changed since they were last saved. */
    public static void flush(MinecraftServer server) {
        // An owner is marked saved only when his write succeeded.
        for (var entry : OFFLINE.entrySet())
            if (entry.getValue().dirty() && write(server, entry.getKey(), entry.getValue()))
                entry.getValue().markSaved();
    }

    /** Flushes the offline owners when the overworld is saved. */
    @SubscribeEvent
    public static void levelSaved(LevelEvent.Save event) {
        // Save fires for each level; only the overworld's save flushes, so this runs once per
        // save.
        if (!(event.getLevel() instanceof ServerLevel level) || level != level.getServer().overworld())
            return;

        flush(level.getServer());
    }

    /** A returning owner takes over the ender items held for him while he was offline. */
    @SubscribeEvent
    public static void playerLoaded(PlayerEvent.LoadFromFile event) {
        UUID id = event.getEntity().getUUID();
        // The player now has data, so an earlier miss no longer applies.
        NO_DATA.remove(id);
        // After removal, chests resolve to the live inventory. The held items then overwrite what
        // was loaded from file, including any changes that were never flushed.
        var offline = OFFLINE.remove(id);
        if (offline == null)
            return;

        var live = event.getEntity().getEnderChestInventory();
        // Copies, so the live inventory and the dropped offline items share no stacks.
        for (int i = 0; i < live.getContainerSize(); i++)
            live.setItem(i, offline.items.getItem(i).copy());
    }

    /** Saves the offline owners and forgets everything held for this server. */
    @SubscribeEvent
    public static void serverStopped(ServerStoppedEvent event) {
        // Changes are flushed before clearing. Items whose write failed are dropped along with the
        // rest.
        flush(event.getServer());
        OFFLINE.clear();
        NO_DATA.clear();
        TEST_ONLINE.clear();
    }
    // #endregion

    /** The loaded ender items of an offline owner, or null when none are loaded. */
    @Nullable
    public static Container offlineCopy(UUID owner) {
        // This is the shared container itself. Changes to it are saved by the next flush.
        var offline = OFFLINE.get(owner);
        return offline == null ? null : offline.items;
    }

    /** Drops whatever is held for an offline owner. */
    public static void forget(UUID owner) {
        // Unsaved changes of this owner are lost.
        OFFLINE.remove(owner);
        NO_DATA.remove(owner);
    }

    /** The ender items of an offline owner, with a copy of them as last saved. */
    private static final class Offline {
        /** The live items, read and written by chests, views and capabilities alike. */
        final PlayerEnderChestContainer items = new PlayerEnderChestContainer();
        /** The items as last saved, for telling whether they need writing. */
        final ItemStack[] saved = new ItemStack[items.getContainerSize()];

        /**
         * Copies keep later changes to the live stacks out of the snapshot.
         */
        void markSaved() {
            for (int slot = 0; slot < saved.length; slot++)
                saved[slot] = items.getItem(slot).copy();
        }

        /**
         * ItemStack.matches compares item, count and components, slot by slot.
         */
        boolean dirty() {
            for (int slot = 0; slot < saved.length; slot++)
                if (!ItemStack.matches(saved[slot], items.getItem(slot)))
                    return true;
            return false;
        }
    }

    /** The stocker's handle on a shared container, resolved afresh and never held. */
    private static final class View implements Container {
        private final Level level;
        private final BlockPos pos;

        private View(Level level, BlockPos pos) {
            this.level = level;
            this.pos = pos;
        }

        @Nullable
        private Container base() {
            // Resolved on every call, so the view follows a chest that is removed, has a new
            // owner, or whose owner logs in or out.
            return containerAt(level, pos);
        }

        @Override
        public int getContainerSize() {
            Container items = base();
            // Without an inventory behind it, the view has zero slots.
            return items == null ? 0 : items.getContainerSize();
        }

        @Override
        public boolean isEmpty() {
            Container items = base();
            return items == null || items.isEmpty();
        }

        @Override
        public ItemStack getItem(int slot) {
            Container items = base();
            // Slots past the inventory's size read as empty.
            return items == null || slot >= items.getContainerSize() ? ItemStack.EMPTY : items.getItem(slot);
        }

        @Override
        public ItemStack removeItem(int slot, int count) {
            Container items = base();
            return items == null || slot >= items.getContainerSize() ? ItemStack.EMPTY
                : items.removeItem(slot, count);
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            Container items = base();
            return items == null || slot >= items.getContainerSize() ? ItemStack.EMPTY
                : items.removeItemNoUpdate(slot);
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            Container items = base();
            if (items != null && slot < items.getContainerSize())
                items.setItem(slot, stack);
        }

        @Override
        public boolean canPlaceItem(int slot, ItemStack stack) {
            Container items = base();
            return items != null && slot < items.getContainerSize() && items.canPlaceItem(slot, stack);
        }

        @Override
        public void setChanged() {
            Container items = base();
            if (items != null)
                items.setChanged();
        }

        @Override
        public boolean stillValid(Player player) {
            // Valid as long as an inventory resolves, whichever player asks.
            return base() != null;
        }

        @Override
        public void clearContent() {
            Container items = base();
            if (items != null)
                items.clearContent();
        }
    }
}
