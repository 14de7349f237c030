/*
 * Game tests for the mod's ender chest access layer, which gives automation access to the
 * inventory of a placed chest's owner. Small helpers count items in a plain container or a
 * transfer handler, and write, read or delete a player data file in the server's player directory.
 * The first test registers a mock owner in EnderChestAccess.TEST_ONLINE and must remove it again,
 * because that map is static and outlives the test. The offline test works on a random UUID and
 * cleans up in a finally block, forgetting the cached offline copy and deleting the file before it
 * reports.
 */
package mod.workling.infrastructure.gametest.tests;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import mod.workling.content.equipment.redstoneGolem.StockerSourceViews;
import mod.workling.content.logistics.enderChest.EnderChestAccess;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Container;
import net.minecraft.world.ItemStackWithSlot;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.slf4j.LoggerFactory;

/**
 * Regression tests for ender chests in {@code workling:regressions}.
 *
 * <p>A placed ender chest acts as its owner's ender inventory for automation (hoppers,
 * Stock Link, item capability), an ownerless chest gives no access, and an offline
 * owner's ender items are read from and saved to their player data file.
 *
 * <p>The offline test writes a player file for a random UUID and deletes it again.
 */
@GameTestGroup(path = "regressions")
public class TestRelease029Beta3EnderChest {

    /**
     * Reports every collected problem at once: the message starts with the full count but joins at
     * most the first 15, so 20 problems read "20 problems: " followed by 15 entries separated by
     * "; ".
     */
    private static void finish(WorklingGameTestHelper helper, List<String> problems) {
        if (!problems.isEmpty())
            helper.fail(problems.size() + " problems: " + String.join("; ", problems.subList(0, Math.min(15, problems.size()))));
        else
            helper.succeed();
    }

    /**
     * Sums stack sizes of the item over all slots, so 3 diamonds split 2 and 1 across two slots
     * still count as 3; zero when none match.
     */
    private static int count(Container c, Item item) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++)
            if (c.getItem(i).is(item)) n += c.getItem(i).getCount();
        return n;
    }

    /** Counts an item across all slots of an item handler. */
    private static long count(ResourceHandler<ItemResource> handler, Item item) {
        // Uses long because the transfer API reports slot amounts as long values.
        long n = 0;
        for (int i = 0; i < handler.size(); i++)
            if (handler.getResource(i).is(item)) n += handler.getAmountAsLong(i);
        return n;
    }

    /**
     * The directory the server's own player storage reads from, so files written here are the ones
     * a load will find.
     */
    private static Path playerDir(MinecraftServer server) {
        return server.getPlayerList().getPlayerIo().getPlayerDir().toPath();
    }

    /** Writes a player file holding only the given ender items. */
    private static void writePlayerFile(MinecraftServer server, UUID id, ItemStack... items) throws Exception {
        // Items go into slots 0, 1, 2 and so on in argument order, and nothing else is written, so
        // the file holds only ender items.
        PlayerEnderChestContainer ender = new PlayerEnderChestContainer();
        for (int i = 0; i < items.length; i++) ender.setItem(i, items[i]);
        CompoundTag data;
        try (ProblemReporter.ScopedCollector reporter =
                     new ProblemReporter.ScopedCollector(LoggerFactory.getLogger("test"))) {
            TagValueOutput output = TagValueOutput.createWithContext(reporter, server.registryAccess());
            // Stored under "EnderItems" with the slot codec, the same key and codec readPlayerFile
            // decodes.
            ender.storeAsSlots(output.list("EnderItems", ItemStackWithSlot.CODEC));
            data = output.buildResult();
        }
        // Stamps the current data version so the loader sees the data as already up to date.
        NbtUtils.addCurrentDataVersion(data);
        // Named "<uuid>.dat", the same name that deletePlayerFile removes.
        NbtIo.writeCompressed(data, playerDir(server).resolve(id + ".dat"));
    }

    /** Reads the ender items back out of a player file; null if there is no file. */
    private static PlayerEnderChestContainer readPlayerFile(MinecraftServer server, UUID id) {
        PlayerEnderChestContainer ender = new PlayerEnderChestContainer();
        Optional<CompoundTag> data =
                server.getPlayerList().getPlayerIo().load(new NameAndId(id, "test"));
        // An empty Optional means no data was found, which is reported as null instead of an empty
        // inventory.
        if (data.isEmpty()) return null;
        try (ProblemReporter.ScopedCollector reporter =
                     new ProblemReporter.ScopedCollector(LoggerFactory.getLogger("test"))) {
            // listOrEmpty makes a file without ender items give an empty container rather than
            // failing.
            ender.fromSlots(TagValueInput.create(reporter, server.registryAccess(), data.get())
                    .listOrEmpty("EnderItems", ItemStackWithSlot.CODEC));
        }
        return ender;
    }

    /**
     * Removes the ".dat" file and its ".dat_old" backup, swallowing errors so that cleanup can
     * never turn a result into an exception.
     */
    private static void deletePlayerFile(MinecraftServer server, UUID id) {
        for (String suffix : new String[] {".dat", ".dat_old"})
            try {
                Files.deleteIfExists(playerDir(server).resolve(id + suffix));
            } catch (Exception ignored) {
            }
    }

    /**
     * A placed ender chest is owned by its placer and feeds hoppers from the owner's
     * live ender inventory.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 400)
    public static void placedEnderChestFeedsHoppersFromItsPlacer(WorklingGameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        ServerPlayer owner = helper.makeMockServerPlayer(GameType.SURVIVAL);
        // Lets EnderChestAccess resolve this mock player as an online owner; every early return
        // below removes the entry again.
        EnderChestAccess.TEST_ONLINE.put(owner.getUUID(), owner);
        // Slot 4 rather than 0, so the views must expose the real slot layout and not just the
        // first slot.
        owner.getEnderChestInventory().setItem(4, new ItemStack(Items.DIAMOND, 3));

        // Layout: stone at y=1, chest placed on it at y=2, and a hopper at y=3. The stone is later
        // replaced by an east-facing hopper feeding a chest at (2,1,1), which makes the chain top
        // hopper, ender chest, bottom hopper, chest.
        BlockPos below = new BlockPos(1, 1, 1);
        BlockPos chestRel = below.above();
        BlockPos above = chestRel.above();
        BlockPos out = new BlockPos(2, 1, 1);
        helper.setBlock(below, Blocks.STONE);

        // Placed by the player's click, so the placer can be recorded as owner.
        TestRelease028Beta1.click(helper, owner, below, new ItemStack(Items.ENDER_CHEST), Direction.UP);

        List<String> problems = new ArrayList<>();
        // Placement goes through a click that may be refused, so the test fails early if no ender
        // chest block entity appeared.
        if (!(level.getBlockEntity(helper.absolutePos(chestRel)) instanceof EnderChestBlockEntity chest)) {
            EnderChestAccess.TEST_ONLINE.remove(owner.getUUID());
            helper.fail("the ender chest was not placed");
            return;
        }
        if (!owner.getUUID().equals(EnderChestAccess.owner(chest)))
            problems.add("owner " + EnderChestAccess.owner(chest) + " instead of the placer");
        // Compared by identity: an online owner must get the very inventory object, not a copy of
        // it.
        if (EnderChestAccess.containerFor(chest) != owner.getEnderChestInventory())
            problems.add("an online owner's chest is not their live ender inventory");

        // The Stock Link reads it like any other inventory.
        Container view = StockerSourceViews.containerAt(level, chest.getBlockPos(), chest.getBlockState());
        // 27 is the ender inventory's slot count, and 3 diamonds confirms that the view shows slot
        // 4's contents.
        if (view == null || view.getContainerSize() != 27 || count(view, Items.DIAMOND) != 3)
            problems.add("the Stock Link does not see the ender inventory: "
                    + (view == null ? null : view.getContainerSize()));

        // The item capability must be present too.
        if (level.getCapability(Capabilities.Item.BLOCK, chest.getBlockPos(), Direction.UP) == null)
            problems.add("no item capability on an owned ender chest");

        // Placement and view problems are reported before the hopper stage, which would otherwise
        // only show up as a timeout.
        if (!problems.isEmpty()) {
            EnderChestAccess.TEST_ONLINE.remove(owner.getUUID());
            finish(helper, problems);
            return;
        }

        // Replacing the stone with a hopper after the checks keeps it from pulling the diamonds
        // out before the views are inspected.
        helper.setBlock(out, Blocks.CHEST);
        level.setBlock(helper.absolutePos(below), Blocks.HOPPER.defaultBlockState()
                .setValue(HopperBlock.FACING, Direction.EAST), Block.UPDATE_ALL);
        level.setBlock(helper.absolutePos(above), Blocks.HOPPER.defaultBlockState()
                .setValue(HopperBlock.FACING, Direction.DOWN), Block.UPDATE_ALL);
        helper.getBlockEntity(above, HopperBlockEntity.class).setItem(0, new ItemStack(Items.APPLE, 5));

        // Passes once the chest holds 3 diamonds and 5 apples while the top hopper and the ender
        // inventory are both empty, meaning the apples went in through the ender chest and came
        // out again.
        helper.succeedWhen(() -> {
            Container target = (Container) helper.getBlockEntity(out, BlockEntity.class);
            Container top = (Container) helper.getBlockEntity(above, BlockEntity.class);
            if (count(target, Items.DIAMOND) != 3 || count(target, Items.APPLE) != 5
                    || !top.isEmpty() || !owner.getEnderChestInventory().isEmpty())
                helper.fail("hoppers: out " + count(target, Items.DIAMOND) + " diamonds / "
                        + count(target, Items.APPLE) + " apples, ender "
                        + count(owner.getEnderChestInventory(), Items.DIAMOND));
            EnderChestAccess.TEST_ONLINE.remove(owner.getUUID());
        });
    }

    /**
     * An ender chest nobody owns answers no capability, is not a Stock Link source and
     * takes nothing from a hopper.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 100)
    public static void enderChestWithoutOwnerGivesNoAccess(WorklingGameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // Set directly rather than by a player's click, so no placer is ever recorded as owner.
        BlockPos chestRel = new BlockPos(1, 1, 1);
        BlockPos above = chestRel.above();
        helper.setBlock(chestRel, Blocks.ENDER_CHEST);
        BlockPos abs = helper.absolutePos(chestRel);

        List<String> problems = new ArrayList<>();
        EnderChestBlockEntity chest = helper.getBlockEntity(chestRel, EnderChestBlockEntity.class);
        if (EnderChestAccess.owner(chest) != null)
            problems.add("an unplaced chest has owner " + EnderChestAccess.owner(chest));
        if (level.getCapability(Capabilities.Item.BLOCK, abs, Direction.UP) != null)
            problems.add("an ownerless ender chest has an item capability");
        if (StockerSourceViews.containerAt(level, abs, level.getBlockState(abs)) != null)
            problems.add("an ownerless ender chest is a Stocker source");

        level.setBlock(helper.absolutePos(above), Blocks.HOPPER.defaultBlockState()
                .setValue(HopperBlock.FACING, Direction.DOWN), Block.UPDATE_ALL);
        helper.getBlockEntity(above, HopperBlockEntity.class).setItem(0, new ItemStack(Items.APPLE, 2));
        // After 60 ticks, well inside the 100-tick timeout, both apples must still sit in the
        // hopper, since an ownerless chest accepts nothing.
        helper.runAfterDelay(60, () -> {
            Container top = (Container) helper.getBlockEntity(above, BlockEntity.class);
            if (count(top, Items.APPLE) != 2) problems.add("a hopper pushed into an ownerless ender chest");
            finish(helper, problems);
        });
    }

    /**
     * An offline owner's chest reads and edits the ender items in their player file; the
     * edits are saved, survive the login re-read, and an owner without player data gets
     * no access.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void offlineOwnerUsesTheSavedEnderItems(WorklingGameTestHelper helper) throws Exception {
        ServerLevel level = helper.getLevel();
        MinecraftServer server = level.getServer();
        // A fresh random id, so the test cannot collide with a real player's file.
        UUID id = UUID.randomUUID();
        List<String> problems = new ArrayList<>();
        // The finally block cleans up even when a call throws; finish runs only after it.
        try {
            writePlayerFile(server, id, new ItemStack(Items.DIAMOND, 7));

            BlockPos chestRel = new BlockPos(1, 1, 1);
            helper.setBlock(chestRel, Blocks.ENDER_CHEST);
            EnderChestBlockEntity chest = helper.getBlockEntity(chestRel, EnderChestBlockEntity.class);
            // Owned by an id with no online player, which forces the offline path that reads the
            // file.
            EnderChestAccess.setOwner(chest, id);
            BlockPos abs = chest.getBlockPos();

            // Seen through the item capability and through the Stock Link.
            var handler = level.getCapability(Capabilities.Item.BLOCK, abs, Direction.DOWN);
            Container view = StockerSourceViews.containerAt(level, abs, level.getBlockState(abs));
            // The else-if chain edits the items only if both the capability and the Stock Link see
            // all 7 diamonds.
            if (handler == null || count(handler, Items.DIAMOND) != 7L) {
                problems.add("offline ender items not seen by automation: "
                        + (handler == null ? null : count(handler, Items.DIAMOND)));
            } else if (view == null || count(view, Items.DIAMOND) != 7) {
                problems.add("offline ender items not seen by the Stock Link");
            } else {
                // Edited through the capability, saved at the next flush.
                try (Transaction tx = Transaction.openRoot()) {
                    if (handler.extract(ItemResource.of(new ItemStack(Items.DIAMOND)), 3, tx) != 3)
                        problems.add("could not take 3 diamonds");
                    if (handler.insert(ItemResource.of(new ItemStack(Items.APPLE)), 4, tx) != 4)
                        problems.add("could not put 4 apples");
                    tx.commit();
                }
                // Writes the offline copy back to disk; expected 7 - 3 = 4 diamonds and 4 apples.
                EnderChestAccess.flush(server);
                PlayerEnderChestContainer saved = readPlayerFile(server, id);
                if (saved == null || count(saved, Items.DIAMOND) != 4 || count(saved, Items.APPLE) != 4)
                    problems.add("player file after save: " + (saved == null ? null
                            : count(saved, Items.DIAMOND) + " diamonds / " + count(saved, Items.APPLE) + " apples"));

                // And through the Stock Link, a second way in at the same items.
                if (view.removeItem(0, 1).getCount() != 1) problems.add("the Stock Link could not take a diamond");

                // On login the player must get what the chest left behind, not their stale inventory.
                ServerPlayer owner = helper.makeMockServerPlayer(GameType.SURVIVAL);
                // Gives the mock player the chest owner's id, so the login event concerns the same
                // ender items.
                owner.setUUID(id);
                // The stale inventory mirrors the saved file (4 diamonds). The Stock Link removal
                // above was never flushed, so only the chest's offline copy holds 3 diamonds, and
                // ending with 3 proves the login took that copy.
                owner.getEnderChestInventory().setItem(0, new ItemStack(Items.DIAMOND, 4));
                owner.getEnderChestInventory().setItem(1, new ItemStack(Items.APPLE, 4));
                // Posts the load event by hand, standing in for the player data being read at
                // login.
                NeoForge.EVENT_BUS
                        .post(new PlayerEvent.LoadFromFile(
                                owner, playerDir(server).toFile(), id.toString()));
                if (count(owner.getEnderChestInventory(), Items.DIAMOND) != 3
                        || count(owner.getEnderChestInventory(), Items.APPLE) != 4)
                    problems.add("after login: " + count(owner.getEnderChestInventory(), Items.DIAMOND)
                            + " diamonds / " + count(owner.getEnderChestInventory(), Items.APPLE) + " apples");
                // After the login hands the items over, no offline copy may remain cached for this
                // id.
                if (EnderChestAccess.offlineCopy(id) != null) problems.add("the offline copy outlived the login");
            }

            // An owner with no player data anywhere is not an owner.
            UUID stranger = UUID.randomUUID();
            // A second random id with no player file anywhere must give no container at all.
            EnderChestAccess.setOwner(chest, stranger);
            if (EnderChestAccess.containerFor(chest) != null)
                problems.add("an owner without player data has access");
            var none = level.getCapability(Capabilities.Item.BLOCK, abs, Direction.DOWN);
            // Either no capability or one with zero slots counts as no access.
            if (none != null && none.size() != 0)
                problems.add("an owner without player data exposes " + none.size() + " slots");
            // Drops anything cached for the stranger so nothing carries over into later tests.
            EnderChestAccess.forget(stranger);
        } finally {
            EnderChestAccess.forget(id);
            deletePlayerFile(server, id);
        }
        // Runs after cleanup, so the player file is already deleted when the result is reported.
        finish(helper, problems);
    }
}
