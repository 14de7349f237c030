/*
 * Tests the redstone golem, its home chest and the inventories it draws from. Helpers place a
 * golem chest with an owner and a frequency, lay a stone floor, add stock links set to that
 * frequency and build advanced forges cell by cell. The tests run named game tests, check which
 * linked inventories count as sources and how forge cells map to where a golem walks, then tick
 * the server until a golem has carried items into its chest. Each test works at its own distant
 * position. Golems are discarded at the end, and the ender-chest owner entry is removed in a
 * finally block.
 */
package mod.workling.content.equipment.redstoneGolem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import mod.workling.AllBlocks;
import mod.workling.AllEntityTypes;
import mod.workling.content.logistics.enderChest.EnderChestAccess;
import mod.workling.content.logistics.packagerLink.PackagerLinkBlock;
import mod.workling.content.logistics.packagerLink.PackagerLinkBlockEntity;
import mod.workling.content.processing.advancedForge.AdvancedForgeBlock;
import mod.workling.content.processing.advancedForge.AdvancedForgeBlockEntity;
import mod.workling.content.processing.advancedForge.AdvancedForgePartBlock;
import mod.workling.content.processing.advancedForge.AdvancedForgeStructure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.gametest.framework.TestFunction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class RedstoneGolemTest {

    /**
     * Booted once and shared by all tests; ticking it advances every test's blocks and entities
     * together.
     */
    private static final StandInLauncher.Game GAME = StandInLauncher.boot();
    private static final ServerLevel LEVEL = GAME.server().overworld();

    /**
     * Each step is a full server tick, so golems, block entities and links all advance.
     */
    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++)
            GAME.server().tickServer();
    }

    /** A redstone golem chest placed by {@code owner}, ticked until it has its frequency. */
    private static RedstoneGolemChestBlockEntity home(BlockPos pos, ServerPlayer owner) {
        // setBlockAndUpdate does not record an owner; setPlacedBy records owner as the placer.
        LEVEL.setBlockAndUpdate(pos, AllBlocks.REDSTONE_GOLEM_CHEST.getDefaultState());
        AllBlocks.REDSTONE_GOLEM_CHEST.get().setPlacedBy(LEVEL, pos, LEVEL.getBlockState(pos), owner, ItemStack.EMPTY);
        // The chest gets its frequency during a tick, so this tick must run before link() reads
        // home.link.freqId.
        tick(1);
        return (RedstoneGolemChestBlockEntity) LEVEL.getBlockEntity(pos);
    }

    /** A redstone golem chest of a new owner at {@code homePos} on a stone floor reaching east and south. */
    private static RedstoneGolemChestBlockEntity site(BlockPos homePos) {
        // A floor of stone one block below homePos, from x -1 to 7 and z -1 to 5 (9 by 7 blocks),
        // so a golem can walk to sources east and south of its chest.
        for (int x = -1; x <= 7; x++)
            for (int z = -1; z <= 5; z++)
                LEVEL.setBlockAndUpdate(homePos.offset(x, -1, z), Blocks.STONE.defaultBlockState());
        // Each site gets a new owner with a random UUID.
        return home(homePos, player("Stocker"));
    }

    /** A redstone golem standing on its chest, linked to it. */
    private static RedstoneGolem golem(RedstoneGolemChestBlockEntity home) {
        RedstoneGolem golem = AllEntityTypes.REDSTONE_GOLEM.get().create(LEVEL, EntitySpawnReason.TRIGGERED);
        // chestTop gives the point on top of the chest where the golem is set standing.
        Vec3 top = RedstoneGolem.chestTop(home.getBlockPos());
        golem.snapTo(top.x, top.y, top.z, 0, 0);
        LEVEL.addFreshEntity(golem);
        // The link is made both ways: the golem knows its chest, and the chest records the golem's
        // UUID.
        golem.setChest(home.getBlockPos());
        home.linkGolem(golem.getUUID());
        return golem;
    }

    /** A stock link on {@code side} of the inventory at {@code pos}, on the home chest's frequency. */
    private static BlockPos link(BlockPos pos, Direction side, RedstoneGolemChestBlockEntity home) {
        BlockPos at = pos.relative(side);
        // A link on top lies on the floor face. On a side it is a wall link facing that side, so
        // it points away from pos and is attached to pos's face.
        LEVEL.setBlockAndUpdate(at, side == Direction.UP
                ? AllBlocks.STOCK_LINK.getDefaultState().setValue(PackagerLinkBlock.FACE, AttachFace.FLOOR)
                : AllBlocks.STOCK_LINK.getDefaultState().setValue(PackagerLinkBlock.FACE, AttachFace.WALL)
                        .setValue(PackagerLinkBlock.FACING, side));
        ((PackagerLinkBlockEntity) LEVEL.getBlockEntity(at)).behaviour.freqId = home.link.freqId;
        // The link's own position, one block from pos, which lets a test remove it later.
        return at;
    }

    /**
     * Adds up the item across every slot, so stacks split over several slots are all counted.
     */
    private static int count(Container container, Item item) {
        int n = 0;
        for (int i = 0; i < container.getContainerSize(); i++)
            if (container.getItem(i).is(item))
                n += container.getItem(i).getCount();
        return n;
    }

    private static ServerPlayer player(String name) {
        // The random UUID makes two players with the same name different owners.
        return new ServerPlayer(GAME.server(), LEVEL, new GameProfile(UUID.randomUUID(), name));
    }

    /** An advanced forge built cell by cell, the master last; returns the master. */
    private static AdvancedForgeBlockEntity forge(BlockPos origin, Direction facing) {
        // Every cell from 0 to 11 except 4 becomes a part that carries its cell number and facing.
        for (int cell = 0; cell < 12; cell++)
            if (cell != 4)
                LEVEL.setBlockAndUpdate(AdvancedForgeStructure.cellPos(origin, facing, cell), AllBlocks.ADVANCED_FORGE_PART
                        .getDefaultState().setValue(AdvancedForgePartBlock.FACING, facing).setValue(AdvancedForgePartBlock.CELL, cell));
        // Cell 4 is the master; it is placed last, so every part already exists when the master
        // and its block entity are created.
        BlockPos master = AdvancedForgeStructure.cellPos(origin, facing, 4);
        LEVEL.setBlockAndUpdate(master, AllBlocks.ADVANCED_FORGE.getDefaultState().setValue(AdvancedForgeBlock.FACING, facing));
        return (AdvancedForgeBlockEntity) LEVEL.getBlockEntity(master);
    }

    @Test
    void theStockAndEnderChestGameTestsPass() {
        // Each name is matched against the end of a registered test's id path; orElseThrow fails
        // the test if no such game test exists.
        for (String name : List.of("stockersourcesbarrelsfurnacesshulkerandforge", "stocklinksstraightonfurnaceandforge",
                "stockeremptiesanenderchestthroughasidelink", "enderchestwithoutownergivesnoaccess",
                "offlineownerusesthesavedenderitems")) {
            TestFunction test = GAME.gameTests().stream().filter(t -> t.name().getPath().endsWith(name)).findFirst()
                    .orElseThrow();
            // All five run at the same far corner one after another; info.error() is null when the
            // game test passed.
            GameTestInfo info = GameTestRunner.run(GAME.server(), test, new BlockPos(-7000, 64, -7000));
            assertNull(info.error(), name);
        }
    }

    @Test
    void sourcesAreTheLinkedInventoriesInRangeEachOnce() {
        ServerPlayer owner = player("Stocker");
        ServerPlayer stranger = player("Stranger");
        BlockPos homePos = new BlockPos(7000, 64, 7000);
        RedstoneGolemChestBlockEntity home = home(homePos, owner);
        // The home chest gets a link of its own; it is not among the sources counted below.
        link(homePos, Direction.UP, home);

        // A barrel with two links is one source, the barrel itself.
        BlockPos barrel = homePos.offset(2, 0, 0);
        LEVEL.setBlockAndUpdate(barrel, Blocks.BARREL.defaultBlockState());
        link(barrel, Direction.UP, home);
        link(barrel, Direction.EAST, home);
        // A double chest linked on both halves is one source of 54 slots.
        BlockPos left = homePos.offset(0, 0, 4);
        LEVEL.setBlockAndUpdate(left, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT));
        LEVEL.setBlockAndUpdate(left.east(), Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT));
        link(left, Direction.UP, home);
        link(left.east(), Direction.UP, home);
        // An owned ender chest is its owner's ender inventory.
        BlockPos ender = homePos.offset(-3, 0, 0);
        LEVEL.setBlockAndUpdate(ender, Blocks.ENDER_CHEST.defaultBlockState());
        // The owner is set directly on the ender chest block entity.
        EnderChestAccess.setOwner((EnderChestBlockEntity) LEVEL.getBlockEntity(ender), owner.getUUID());
        // TEST_ONLINE makes the owner count as online, so his live ender inventory is read; the
        // finally block removes him again.
        EnderChestAccess.TEST_ONLINE.put(owner.getUUID(), owner);
        owner.getEnderChestInventory().setItem(0, new ItemStack(Items.DIAMOND, 5));
        link(ender, Direction.UP, home);
        // Golem chests count only when their owner is the home chest's.
        BlockPos ownChest = homePos.offset(0, 0, -3);
        BlockPos strangerChest = homePos.offset(3, 0, -3);
        // pos == ownChest compares references, which works because the loop goes over the same
        // BlockPos objects.
        for (BlockPos pos : List.of(ownChest, strangerChest)) {
            LEVEL.setBlockAndUpdate(pos, AllBlocks.DELIVERY_GOLEM_CHEST.getDefaultState());
            AllBlocks.DELIVERY_GOLEM_CHEST.get().setPlacedBy(LEVEL, pos, LEVEL.getBlockState(pos),
                    pos == ownChest ? owner : stranger, ItemStack.EMPTY);
            link(pos, Direction.UP, home);
        }
        // Out of range, and a link whose barrel is gone, give nothing.
        BlockPos far = homePos.offset(17, 0, 0);
        LEVEL.setBlockAndUpdate(far, Blocks.BARREL.defaultBlockState());
        link(far, Direction.UP, home);
        BlockPos gone = homePos.offset(-3, 0, 3);
        LEVEL.setBlockAndUpdate(gone, Blocks.BARREL.defaultBlockState());
        link(gone, Direction.UP, home);
        LEVEL.setBlockAndUpdate(gone, Blocks.AIR.defaultBlockState());
        // One tick runs before the network is queried.
        tick(1);

        try {
            List<RedstoneGolemNetwork.Source> sources = RedstoneGolemNetwork.sources(LEVEL, home);
            Set<BlockPos> at = sources.stream().map(RedstoneGolemNetwork.Source::pos).collect(Collectors.toSet());
            // Four sources are expected: the barrel, the double chest, the ender chest and the
            // owner's own golem chest. The stranger's chest, the far barrel and the link on air
            // add none, and the positions are printed if the count is wrong.
            assertEquals(4, sources.size(), at.toString());
            // The double chest may be reported at either half, but only once.
            assertTrue(at.containsAll(List.of(barrel, ender, ownChest)) && (at.contains(left) || at.contains(left.east())));
            for (RedstoneGolemNetwork.Source source : sources) {
                // The barrel's container is its block entity itself. The ender chest shows the
                // owner's 5 diamonds. The one source left besides the own chest must be the double
                // chest, with 54 slots.
                if (source.pos().equals(barrel))
                    assertSame(LEVEL.getBlockEntity(barrel), source.container());
                else if (source.pos().equals(ender))
                    assertEquals(5, source.container().getItem(0).getCount());
                else if (!source.pos().equals(ownChest))
                    assertEquals(54, source.container().getContainerSize());
            }

            // A removed link leaves the network at once.
            LEVEL.setBlockAndUpdate(ender.above(), Blocks.AIR.defaultBlockState());
            assertEquals(3, RedstoneGolemNetwork.sources(LEVEL, home).size());
        } finally {
            EnderChestAccess.TEST_ONLINE.remove(owner.getUUID());
        }
    }

    @Test
    void aForgeIsWalkedToFromTheGroundCellBelowItsLink() {
        BlockPos origin = new BlockPos(7100, 64, 7000);
        forge(origin, Direction.EAST);
        for (int cell = 0; cell < 12; cell++) {
            BlockPos pos = AdvancedForgeStructure.cellPos(origin, Direction.EAST, cell);
            // originFromCell undoes cellPos for every cell of the east-facing forge.
            assertEquals(origin, AdvancedForgeStructure.originFromCell(pos, Direction.EAST, cell));
            // cell & 3 keeps the low two bits, so cell 7 maps to 3, cell 10 to 2 and cell 4 to 0.
            // Each cell walks to the matching cell among 0 to 3, which the test name calls the
            // ground cell below it.
            assertEquals(AdvancedForgeStructure.cellPos(origin, Direction.EAST, cell & 3),
                    StockerSourceViews.walkTarget(LEVEL, pos));
            // Every cell, part or master, gives the forge's outputs view.
            assertTrue(StockerSourceViews.containerAt(LEVEL, pos, LEVEL.getBlockState(pos)) instanceof StockerSourceViews.ForgeOutputs);
        }
        // Without its master a part is no source.
        LEVEL.setBlockAndUpdate(AdvancedForgeStructure.cellPos(origin, Direction.EAST, 4), Blocks.AIR.defaultBlockState());
        BlockPos part = AdvancedForgeStructure.cellPos(origin, Direction.EAST, 7);
        assertNull(StockerSourceViews.containerAt(LEVEL, part, LEVEL.getBlockState(part)));

        // One full stack and one single item each count as one occupied slot, so 2 of the 9.
        Container slots = new SimpleContainer(9);
        slots.setItem(0, new ItemStack(Items.STONE, 64));
        slots.setItem(5, new ItemStack(Items.DIRT, 1));
        assertEquals(2, RedstoneGolemNetwork.occupiedSlots(slots));
    }

    @Test
    void aGolemMovesItsSourcesIntoItsChestOnItsOwn() {
        BlockPos homePos = new BlockPos(7200, 64, 7000);
        RedstoneGolemChestBlockEntity home = site(homePos);
        // The barrel at (4, 0, 3) stands on the site's stone floor.
        BlockPos barrel = homePos.offset(4, 0, 3);
        LEVEL.setBlockAndUpdate(barrel, Blocks.BARREL.defaultBlockState());
        ((Container) LEVEL.getBlockEntity(barrel)).setItem(3, new ItemStack(Items.DIRT, 10));
        link(barrel, Direction.UP, home);
        BlockPos origin = homePos.offset(5, 0, 0);
        AdvancedForgeBlockEntity forge = forge(origin, Direction.NORTH);
        // 100 ingots is more than the 64 a stack holds, so this output needs more than one stack's
        // worth of carrying.
        forge.inventory.setStack(AdvancedForgeBlockEntity.outputSlot(0), new ItemStack(Items.IRON_INGOT, 100));
        // The inputs must stay in place; only the outputs are to be taken.
        forge.inventory.setStack(AdvancedForgeBlockEntity.inputSlot(0, 0), new ItemStack(Items.RAW_IRON, 5));
        // The link goes on top of cell 10 of the north-facing forge.
        link(AdvancedForgeStructure.cellPos(origin, Direction.NORTH, 10), Direction.UP, home);

        RedstoneGolem golem = golem(home);

        // The forge gives a stack a trip, so all 100 ingots take two.
        SimpleContainer chest = home.getContainer();
        // Stops as soon as both counts are reached; 800 ticks is the limit, after which the
        // assertions below fail.
        for (int i = 0; i < 800 && (count(chest, Items.IRON_INGOT) < 100 || count(chest, Items.DIRT) < 10); i++)
            tick(1);
        assertEquals(100, count(chest, Items.IRON_INGOT));
        assertEquals(10, count(chest, Items.DIRT));
        assertTrue(forge.inventory.getStack(AdvancedForgeBlockEntity.outputSlot(0)).isEmpty());
        assertEquals(5, forge.inventory.getStack(AdvancedForgeBlockEntity.inputSlot(0, 0)).getCount());
        assertTrue(((Container) LEVEL.getBlockEntity(barrel)).isEmpty());
        // Discarded so it does not go on working during later ticks of other tests.
        golem.discard();
    }

    @Test
    void aSourceWhoseItemsDoNotFitIsPassedOver() {
        BlockPos homePos = new BlockPos(7300, 64, 7000);
        RedstoneGolemChestBlockEntity home = site(homePos);
        SimpleContainer chest = home.getContainer();
        // Every slot but 0 holds 64 stone, and slot 0 holds 10 emeralds, so the only room left is
        // for 54 more emeralds.
        for (int i = 1; i < chest.getContainerSize(); i++)
            chest.setItem(i, new ItemStack(Items.STONE, 64));
        chest.setItem(0, new ItemStack(Items.EMERALD, 10));
        BlockPos barrel = homePos.offset(4, 0, 0);
        LEVEL.setBlockAndUpdate(barrel, Blocks.BARREL.defaultBlockState());
        ((Container) LEVEL.getBlockEntity(barrel)).setItem(0, new ItemStack(Items.COMPASS, 4));
        link(barrel, Direction.UP, home);
        BlockPos shulker = homePos.offset(4, 0, 4);
        LEVEL.setBlockAndUpdate(shulker, Blocks.SHULKER_BOX.defaultBlockState());
        ((Container) LEVEL.getBlockEntity(shulker)).setItem(0, new ItemStack(Items.EMERALD, 5));
        link(shulker, Direction.UP, home);

        RedstoneGolem golem = golem(home);
        // Stops once 15 emeralds are in the chest, with a limit of 300 ticks.
        for (int i = 0; i < 300 && count(chest, Items.EMERALD) < 15; i++)
            tick(1);
        assertEquals(15, count(chest, Items.EMERALD));
        // The barrel is passed over and keeps all four compasses.
        assertEquals(4, count((Container) LEVEL.getBlockEntity(barrel), Items.COMPASS));
        golem.discard();
    }
}
