/*
 * Checks how ender chests are tied to one owner and how automation reaches that owner's ender
 * items. The owner's live inventory is used while the owner is online. While the owner is offline,
 * a copy read from the player file is used instead, and it is written back at level save or server
 * stop, or handed to the player at login. Players are built with random ids and logged in with no
 * connection, so the real player files are read and written. The finally blocks forget the owner
 * and delete those files afterwards.
 */
package mod.workling.content.logistics.enderChest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemStackWithSlot;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

class EnderChestAccessTest {

    private static final StandInLauncher.Game GAME = StandInLauncher.boot();
    private static final ServerLevel LEVEL = GAME.server().overworld();
    private static final PlayerList PLAYERS = GAME.server().getPlayerList();

    /**
     * Creates a player in the given game mode without adding it to the player list, so it counts
     * as offline until login.
     */
    private static ServerPlayer player(UUID id, GameType type) {
        ServerPlayer player = new ServerPlayer(GAME.server(), LEVEL, new GameProfile(id, "Ender"));
        player.gameMode.changeGameModeForPlayer(type);
        return player;
    }

    /** Logs a player in under the id, reading his player file as the server does. */
    private static ServerPlayer login(UUID id) {
        ServerPlayer player = player(id, GameType.SURVIVAL);
        PLAYERS.placeNewPlayer(null, player);
        return player;
    }

    /** Right-clicks the top of the block at pos with the item (or an empty hand). */
    private static void click(ServerPlayer player, BlockPos pos, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.gameMode.useItemOn(player, LEVEL, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false));
    }

    /**
     * Sets a fresh ender chest at pos; any chest there before is replaced, along with its owner.
     */
    private static EnderChestBlockEntity chest(BlockPos pos) {
        LEVEL.setBlockAndUpdate(pos, Blocks.ENDER_CHEST.defaultBlockState());
        return (EnderChestBlockEntity) LEVEL.getBlockEntity(pos);
    }

    /**
     * The item capability of the chest seen from below, or null when the chest exposes none.
     */
    private static ResourceHandler<ItemResource> items(BlockPos pos) {
        return LEVEL.getCapability(Capabilities.Item.BLOCK, pos, Direction.DOWN);
    }

    /**
     * Inserts or extracts the stack's full count in one root transaction and commits it. The
     * return value is the amount actually moved, which may be less than asked.
     */
    private static int move(ResourceHandler<ItemResource> handler, ItemStack stack, boolean insert) {
        try (Transaction tx = Transaction.openRoot()) {
            int moved = insert ? handler.insert(ItemResource.of(stack), stack.getCount(), tx)
                    : handler.extract(ItemResource.of(stack), stack.getCount(), tx);
            tx.commit();
            return moved;
        }
    }

    private static Path file(UUID id, String suffix) {
        return PLAYERS.getPlayerIo().getPlayerDir().toPath().resolve(id + suffix);
    }

    /**
     * Loads the player file as a tag; it throws when no file exists for the id.
     */
    private static CompoundTag saved(UUID id) {
        return PLAYERS.getPlayerIo().load(new NameAndId(id, "Ender")).orElseThrow();
    }

    /** The ender items in the player's file, as "count item" per slot that holds something. */
    private static String savedItems(UUID id) {
        PlayerEnderChestContainer items = new PlayerEnderChestContainer();
        items.fromSlots(TagValueInput.create(ProblemReporter.DISCARDING, GAME.server().registryAccess(), saved(id))
                .listOrEmpty("EnderItems", ItemStackWithSlot.CODEC));
        return contents(items);
    }

    /**
     * Lists the non-empty slots in slot order, each as count, a space, the item and a semicolon.
     * An empty container gives an empty string.
     */
    private static String contents(Container items) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.getContainerSize(); i++)
            if (!items.getItem(i).isEmpty())
                text.append(items.getItem(i).getCount()).append(' ').append(items.getItem(i).getItem()).append(';');
        return text.toString();
    }

    /**
     * The owner is forgotten first, so that no pending copy can be written after its files are
     * deleted.
     */
    private static void cleanUp(UUID id) throws Exception {
        EnderChestAccess.forget(id);
        Files.deleteIfExists(file(id, ".dat"));
        Files.deleteIfExists(file(id, ".dat_old"));
    }

    @Test
    void placersAndFirstUsersOwnTheChestButMachinesAndSpectatorsNever() {
        BlockPos floor = new BlockPos(9100, 64, 9100);
        BlockPos pos = floor.above();
        LEVEL.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        ServerPlayer machine = FakePlayerFactory.get(LEVEL, new GameProfile(UUID.randomUUID(), "Machine"));
        // A fake player places the chest, and no owner is set.
        click(machine, floor, new ItemStack(Items.ENDER_CHEST));
        EnderChestBlockEntity chest = (EnderChestBlockEntity) LEVEL.getBlockEntity(pos);
        assertNull(EnderChestAccess.owner(chest));

        click(machine, pos, ItemStack.EMPTY);
        click(player(UUID.randomUUID(), GameType.SPECTATOR), pos, ItemStack.EMPTY);
        // Opening by the fake player or by a spectator does not claim the chest either.
        assertNull(EnderChestAccess.owner(chest));
        ServerPlayer first = player(UUID.randomUUID(), GameType.SURVIVAL);
        click(first, pos, ItemStack.EMPTY);
        click(player(UUID.randomUUID(), GameType.SURVIVAL), pos, ItemStack.EMPTY);
        // The first survival player to open it becomes the owner; a later opener does not replace
        // the first.
        assertEquals(first.getUUID(), EnderChestAccess.owner(chest));

        // a placing player owns his chest from the start
        BlockPos otherFloor = floor.offset(2, 0, 0);
        LEVEL.setBlockAndUpdate(otherFloor, Blocks.STONE.defaultBlockState());
        ServerPlayer placer = player(UUID.randomUUID(), GameType.SURVIVAL);
        click(placer, otherFloor, new ItemStack(Items.ENDER_CHEST));
        assertEquals(placer.getUUID(),
                EnderChestAccess.owner((EnderChestBlockEntity) LEVEL.getBlockEntity(otherFloor.above())));
    }

    @Test
    void automationReachesTheOwnersLiveOrSavedItemsAndNothingElse() throws Exception {
        BlockPos pos = new BlockPos(9200, 64, 9200);
        EnderChestBlockEntity chest = chest(pos);
        // A chest with no owner exposes no item capability at all.
        assertNull(items(pos));

        UUID id = UUID.randomUUID();
        try {
            // without player data there is nothing behind the chest
            EnderChestAccess.setOwner(chest, id);
            assertNull(EnderChestAccess.containerFor(chest));
            ResourceHandler<ItemResource> handler = items(pos);
            // With an owner but no player file, there is no container, and the handler reports
            // zero slots.
            assertEquals(0, handler.size());

            // online: the live inventory, through the handler taken before he came
            ServerPlayer owner = login(id);
            owner.getEnderChestInventory().setItem(0, new ItemStack(Items.DIAMOND, 7));
            // The handler was taken before the owner logged in, yet it now reaches the live
            // inventory, so it looks the container up on each call. The two pearls land in slot 1,
            // after the diamonds in slot 0.
            assertSame(owner.getEnderChestInventory(), EnderChestAccess.containerFor(chest));
            assertEquals(2, move(handler, new ItemStack(Items.ENDER_PEARL, 2), true));
            assertEquals("7 minecraft:diamond;2 minecraft:ender_pearl;", contents(owner.getEnderChestInventory()));

            // offline: the items of his player file
            PLAYERS.remove(owner);
            // After logout, the three diamonds come out of the copy read from the file, leaving 4.
            // The old player object still shows 7, so the live inventory was not touched.
            assertEquals(3, move(handler, new ItemStack(Items.DIAMOND, 3), false));
            assertEquals("4 minecraft:diamond;2 minecraft:ender_pearl;", contents(EnderChestAccess.offlineCopy(id)));
            assertEquals("7 minecraft:diamond;2 minecraft:ender_pearl;", contents(owner.getEnderChestInventory()));
        } finally {
            cleanUp(id);
        }
    }

    @Test
    void offlineEditsAreSavedAtLevelSaveTakenAtLoginAndFlushedAtStop() throws Exception {
        BlockPos pos = new BlockPos(9300, 64, 9300);
        UUID id = UUID.randomUUID();
        try {
            ServerPlayer owner = login(id);
            owner.getEnderChestInventory().setItem(0, new ItemStack(Items.DIAMOND, 5));
            // Health is set to a non-default value, so the comparison below shows that a save
            // leaves the rest of the file intact.
            owner.setHealth(11);
            PLAYERS.remove(owner);
            CompoundTag before = saved(id);
            EnderChestAccess.setOwner(chest(pos), id);

            EnderChestAccess.containerAt(LEVEL, pos).removeItem(0, 2);
            // A level save writes the copy, 5 minus 2 leaving 3 diamonds. Removing EnderItems from
            // both tags shows that nothing else changed, and the .dat_old file shows that the old
            // file was kept as a backup.
            NeoForge.EVENT_BUS.post(new LevelEvent.Save(LEVEL));
            assertEquals("3 minecraft:diamond;", savedItems(id));
            CompoundTag after = saved(id);
            before.remove("EnderItems");
            after.remove("EnderItems");
            assertEquals(before, after);
            assertTrue(Files.exists(file(id, ".dat_old")));

            // an edit not yet saved still reaches the returning player
            EnderChestAccess.containerAt(LEVEL, pos).removeItem(0, 1);
            // The unsaved edit brings the copy to 2, and logging in hands those items to the
            // player. The copy is then dropped, and the chest points at the live inventory.
            ServerPlayer back = login(id);
            assertEquals("2 minecraft:diamond;", contents(back.getEnderChestInventory()));
            assertNull(EnderChestAccess.offlineCopy(id));
            assertSame(back.getEnderChestInventory(), EnderChestAccess.containerAt(LEVEL, pos));

            PLAYERS.remove(back);
            EnderChestAccess.containerAt(LEVEL, pos).removeItem(0, 1);
            // The server-stopped event flushes the last offline edit, leaving 1 diamond, and drops
            // the copy.
            NeoForge.EVENT_BUS.post(new ServerStoppedEvent(GAME.server()));
            assertEquals("1 minecraft:diamond;", savedItems(id));
            assertNull(EnderChestAccess.offlineCopy(id));
        } finally {
            cleanUp(id);
        }
    }

    @Test
    void aFailedWriteKeepsTheEditsForTheNextSaveAndCleanItemsAreNotWritten() throws Exception {
        BlockPos pos = new BlockPos(9400, 64, 9400);
        UUID id = UUID.randomUUID();
        try {
            ServerPlayer owner = login(id);
            owner.getEnderChestInventory().setItem(0, new ItemStack(Items.DIAMOND, 5));
            PLAYERS.remove(owner);
            // The backup file is deleted, so its presence after a flush shows that a write took
            // place.
            Files.deleteIfExists(file(id, ".dat_old"));
            EnderChestAccess.setOwner(chest(pos), id);
            Container items = EnderChestAccess.containerAt(LEVEL, pos);

            // read but unchanged: the file is left alone
            EnderChestAccess.flush(GAME.server());
            // A copy that was read but not changed is not written, so no backup appears.
            assertFalse(Files.exists(file(id, ".dat_old")));

            items.removeItem(0, 4);
            Path moved = file(id, ".moved");
            // With the file moved away, the flush of 5 minus 4 fails and creates no new .dat. The
            // edit is kept, and the next flush, after the file is back, writes 1 diamond.
            Files.move(file(id, ".dat"), moved);
            EnderChestAccess.flush(GAME.server());
            assertFalse(Files.exists(file(id, ".dat")));
            Files.move(moved, file(id, ".dat"));
            EnderChestAccess.flush(GAME.server());
            assertEquals("1 minecraft:diamond;", savedItems(id));
        } finally {
            cleanUp(id);
        }
    }

    @Test
    void theStockerViewFollowsTheOwnerOnEveryCall() {
        BlockPos pos = new BlockPos(9500, 64, 9500);
        EnderChestBlockEntity chest = chest(pos);
        // With no owner there is no view.
        assertNull(EnderChestAccess.stockerView(LEVEL, pos));

        ServerPlayer first = player(UUID.randomUUID(), GameType.SURVIVAL);
        ServerPlayer second = player(UUID.randomUUID(), GameType.SURVIVAL);
        first.getEnderChestInventory().setItem(3, new ItemStack(Items.DIAMOND, 3));
        second.getEnderChestInventory().setItem(3, new ItemStack(Items.ENDER_PEARL, 5));
        // The two players are registered in TEST_ONLINE, so they count as online without a login;
        // the finally block removes them again.
        EnderChestAccess.TEST_ONLINE.put(first.getUUID(), first);
        EnderChestAccess.TEST_ONLINE.put(second.getUUID(), second);
        try {
            EnderChestAccess.setOwner(chest, first.getUUID());
            Container view = EnderChestAccess.stockerView(LEVEL, pos);
            assertEquals(27, view.getContainerSize());
            assertEquals(3, view.getItem(3).getCount());

            // The same view object follows the new owner on its next call. Taking 2 from the 5
            // pearls in slot 3 leaves 3, and slot 40, beyond the 27 slots, reads as empty.
            EnderChestAccess.setOwner(chest, second.getUUID());
            assertEquals(2, view.removeItem(3, 2).getCount());
            assertEquals("3 minecraft:ender_pearl;", contents(second.getEnderChestInventory()));
            assertTrue(view.getItem(40).isEmpty());

            LEVEL.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
            // Once the chest is gone, the view has no slots, is no longer valid for any player and
            // reports empty.
            assertEquals(0, view.getContainerSize());
            assertFalse(view.stillValid(first));
            assertTrue(view.isEmpty());
        } finally {
            EnderChestAccess.TEST_ONLINE.remove(first.getUUID());
            EnderChestAccess.TEST_ONLINE.remove(second.getUUID());
        }
    }
}
