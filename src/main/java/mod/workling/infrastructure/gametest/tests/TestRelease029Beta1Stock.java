/*
 * Regression game tests that build small setups on an empty platform and call the mod's stock,
 * forge, packing, order-chest and delivery code directly. Most tests collect failures in a list
 * and report them all at once through finish; the ones that need ticks to pass use succeedWhen
 * instead. The forge helper assembles an Advanced Forge by hand, and inventoryAt reaches the
 * Redstone Golem network's private source lookup by reflection. The count, pickups and inPickups
 * helpers tally container contents for the checks. Every forge built here and every cellPos lookup
 * use the shared FACING, so cell positions computed in a test match the blocks placed.
 */
package mod.workling.infrastructure.gametest.tests;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mod.workling.AllBlocks;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlock;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.deliveryGolem.DeliveryDirectory;
import mod.workling.content.equipment.deliveryGolem.DeliveryGolem;
import mod.workling.content.equipment.deliveryGolem.DeliveryPackages;
import mod.workling.content.equipment.deliveryGolem.DeliveryPickups;
import mod.workling.content.equipment.deliveryGolem.DeliveryTrip;
import mod.workling.content.equipment.deliveryGolem.OrderChestDirectory;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemChestBlockEntity;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemNetwork;
import mod.workling.content.equipment.redstoneGolem.StockerSourceViews;
import mod.workling.content.logistics.box.PackageItem;
import mod.workling.content.logistics.orderChest.OrderChestBlock;
import mod.workling.content.logistics.orderChest.OrderChestBlockEntity;
import mod.workling.content.logistics.orderChest.OrderChestBlockItem;
import mod.workling.content.logistics.orderChest.OrderChestPacking;
import mod.workling.content.logistics.packagerLink.LogisticallyLinkedBehaviour;
import mod.workling.content.logistics.packagerLink.PackagerLinkBlockEntity;
import mod.workling.content.processing.advancedForge.AdvancedForgeAutomation;
import mod.workling.content.processing.advancedForge.AdvancedForgeBlock;
import mod.workling.content.processing.advancedForge.AdvancedForgeBlockEntity;
import mod.workling.content.processing.advancedForge.AdvancedForgePartBlock;
import mod.workling.content.processing.advancedForge.AdvancedForgeStructure;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Regression tests for the Redstone Golem's stock sources, the Advanced Forge's automation and the
 * Order Chest with its pickups.
 */
@GameTestGroup(path = "regressions")
public class TestRelease029Beta1Stock {
    /**
     * Every forge is built facing this way, and the funnel test treats this direction as the front
     * and WEST as a side. Changing it moves which world sides those checks hit.
     */
    private static final Direction FACING = Direction.NORTH;

    /**
     * Reports every collected problem in one failure. The count covers all of them, but only the
     * first 15 are joined into the message; for example, 20 problems give "20 problems: " followed
     * by 15 entries. With an empty list the test succeeds.
     */
    private static void finish(WorklingGameTestHelper helper, List<String> problems) {
        if (!problems.isEmpty()) {
            helper.fail(problems.size() + " problems: " + String.join("; ", problems.subList(0, Math.min(15, problems.size()))));
        } else {
            helper.succeed();
        }
    }

    /**
     * Assemble the machine by hand (the part cells and the master at cell 4). Returns the master's
     * absolute position.
     */
    private static BlockPos forge(WorklingGameTestHelper helper, BlockPos rel) {
        // Both origin and the returned master are absolute positions, because cellPos is given the
        // absolute origin.
        ServerLevel level = helper.getLevel();
        BlockPos origin = helper.absolutePos(rel);
        // Cells 0 to 11 are laid out around origin. Cell 4 is skipped so the master block can take
        // that position below.
        for (int cell = 0; cell < 12; cell++) {
            if (cell == 4) {
                continue;
            }
            // Each part stores its own cell index and the same FACING used for cellPos, so the
            // block states match the positions they sit at.
            level.setBlock(AdvancedForgeStructure.cellPos(origin, FACING, cell),
                    AllBlocks.ADVANCED_FORGE_PART.getDefaultState()
                            .setValue(AdvancedForgePartBlock.FACING, FACING)
                            .setValue(AdvancedForgePartBlock.CELL, cell), Block.UPDATE_ALL);
        }
        // The master takes the same FACING as the parts, so it agrees with the cell layout set
        // above.
        BlockPos master = AdvancedForgeStructure.cellPos(origin, FACING, 4);
        level.setBlock(master, AllBlocks.ADVANCED_FORGE.getDefaultState()
                .setValue(AdvancedForgeBlock.FACING, FACING), Block.UPDATE_ALL);
        return master;
    }

    /** The container the network uses as a source at a position (through its private lookup). */
    private static Container inventoryAt(WorklingGameTestHelper helper, BlockPos abs, RedstoneGolemChestBlockEntity home) throws Exception {
        // Looks up the private static method by its exact parameter list. If that signature
        // changes, getDeclaredMethod throws and the test fails with that exception instead of a
        // problem entry.
        Method method = RedstoneGolemNetwork.class.getDeclaredMethod("inventoryAt",
                Level.class, BlockPos.class, Set.class, RedstoneGolemChestBlockEntity.class);
        method.setAccessible(true);
        // Passing null as the receiver works because the method is static. A new empty set is
        // passed on each call, so no two lookups share that set.
        return (Container) method.invoke(null, helper.getLevel(), abs, new HashSet<>(), home);
    }

    /**
     * Sums stack sizes over every slot holding the item, so 31 cobblestone in one slot and 1 in
     * another give 32.
     */
    private static int count(Container c, Item item) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) {
            if (c.getItem(i).is(item)) {
                n += c.getItem(i).getCount();
            }
        }
        return n;
    }

    /**
     * Counts pickup stacks by slot, not by the items inside them: two pickups give 2, however full
     * they are.
     */
    private static int pickups(Container c) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) {
            if (DeliveryPickups.isPickup(c.getItem(i))) {
                n++;
            }
        }
        return n;
    }

    /** Quantity of {@code item} loose (as resources) inside the pickups of a container. */
    private static int inPickups(Container c, Item item) {
        // Opens each pickup's contents and adds up the amounts of the item, narrowing each long
        // amount to int. Loose stacks outside pickups are not counted.
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) {
            if (DeliveryPickups.isPickup(c.getItem(i))) {
                ItemStacksResourceHandler contents = PackageItem.getContents(c.getItem(i));
                for (int s = 0; s < contents.size(); s++) {
                    if (contents.getResource(s).is(item)) {
                        n += (int) contents.getAmountAsLong(s);
                    }
                }
            }
        }
        return n;
    }

    // ---- the sources ----

    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void stockerSourcesBarrelsFurnacesShulkerAndForge(WorklingGameTestHelper helper) throws Exception {
        // Problems are collected and reported at the end, so one broken source does not hide the
        // others.
        List<String> problems = new ArrayList<>();
        ServerLevel level = helper.getLevel();
        helper.setBlock(new BlockPos(0, 1, 0), AllBlocks.REDSTONE_GOLEM_CHEST.getDefaultState());
        RedstoneGolemChestBlockEntity home = (RedstoneGolemChestBlockEntity) helper.getBlockEntity(new BlockPos(0, 1, 0),
                BlockEntity.class);

        // Barrel and shulker box: whole vanilla containers, the stocker may take from every slot.
        helper.setBlock(new BlockPos(1, 1, 0), Blocks.BARREL);
        helper.setBlock(new BlockPos(2, 1, 0), Blocks.SHULKER_BOX);
        for (BlockPos p : List.of(new BlockPos(1, 1, 0), new BlockPos(2, 1, 0))) {
            Container c = inventoryAt(helper, helper.absolutePos(p), home);
            // The identity check requires the network to return the block entity itself rather
            // than a wrapping view, with all 27 slots.
            if (c == null || c != level.getBlockEntity(helper.absolutePos(p)) || c.getContainerSize() != 27) {
                problems.add(level.getBlockState(helper.absolutePos(p)).getBlock() + " is not a whole source");
            }
        }

        // Furnaces: only the result slot is a source.
        int x = 3;
        for (Block furnace : List.of(Blocks.FURNACE, Blocks.BLAST_FURNACE, Blocks.SMOKER)) {
            // x++ places the furnace, blast furnace and smoker side by side at x = 3, 4 and 5 on
            // row z = 0.
            BlockPos p = new BlockPos(x++, 1, 0);
            helper.setBlock(p, furnace);
            AbstractFurnaceBlockEntity be = (AbstractFurnaceBlockEntity) helper.getBlockEntity(p, BlockEntity.class);
            // Input, fuel and result slots all hold distinct items. A view that reached past the
            // result slot would show raw iron or coal, or change their counts.
            be.setItem(0, new ItemStack(Items.RAW_IRON, 5));
            be.setItem(1, new ItemStack(Items.COAL, 3));
            be.setItem(2, new ItemStack(Items.IRON_INGOT, 40));
            Container c = inventoryAt(helper, helper.absolutePos(p), home);
            if (c == null || c.getContainerSize() != 1 || !c.getItem(0).is(Items.IRON_INGOT) || c.getItem(0).getCount() != 40) {
                problems.add(furnace + " source is not its result slot");
                continue;
            }
            // the whole result stack can be taken in one go
            ItemStack taken = c.removeItemNoUpdate(0);
            // After the removal the furnace must have an empty result slot and still hold exactly
            // 5 raw iron and 3 coal.
            if (taken.getCount() != 40 || !be.getItem(2).isEmpty() || be.getItem(0).getCount() != 5 || be.getItem(1).getCount() != 3) {
                problems.add(furnace + " gave more than its result");
            }
        }

        // Everything else stays out of the network's reach.
        x = 0;
        for (Block other : List.of(Blocks.HOPPER, Blocks.DROPPER, Blocks.DISPENSER, Blocks.BREWING_STAND, Blocks.ENDER_CHEST)) {
            BlockPos p = new BlockPos(x++, 1, 2);
            helper.setBlock(p, other);
            // A null from the lookup means the block is not a source; anything else is a problem.
            if (inventoryAt(helper, helper.absolutePos(p), home) != null) {
                problems.add(other + " is a source");
            }
        }

        // The forge: any structure cell gives the 3 outputs; the ingredients are left alone.
        BlockPos master = forge(helper, new BlockPos(1, 1, 5));
        AdvancedForgeBlockEntity forge = (AdvancedForgeBlockEntity) level.getBlockEntity(master);
        // Chamber 1 gets 7 raw gold in its first input slot and 100 iron ingots in its output.
        // That lets the check below tell outputs from ingredients and see whether a slot is capped
        // at a stack.
        forge.inventory.setStack(AdvancedForgeBlockEntity.inputSlot(1, 0), new ItemStack(Items.RAW_GOLD, 7));
        forge.inventory.setStack(AdvancedForgeBlockEntity.outputSlot(1), new ItemStack(Items.IRON_INGOT, 100));
        BlockPos origin = helper.absolutePos(new BlockPos(1, 1, 5));
        BlockPos topCell = AdvancedForgeStructure.cellPos(origin, FACING, 11);
        Container outs = inventoryAt(helper, topCell, home);
        // The view must be the ForgeOutputs type with 3 slots. Output 0 must be empty, and output
        // 1 must show 64 of the 100 ingots.
        if (!(outs instanceof StockerSourceViews.ForgeOutputs) || outs.getContainerSize() != 3
                || outs.getItem(1).getCount() != 64 || !outs.getItem(0).isEmpty()) {
            problems.add("forge source is not its 3 outputs (a stack at a time): " + (outs == null ? null : outs.getItem(1)));
        } else {
            // 64 at a time: the first pull leaves the rest
            ItemStack taken = outs.removeItemNoUpdate(1);
            ItemStack left = forge.inventory.getStack(AdvancedForgeBlockEntity.outputSlot(1));
            // Taking slot 1 once must remove 64 and leave 100 - 64 = 36 in the forge, with the 7
            // raw gold untouched.
            if (taken.getCount() != 64 || left.getCount() != 36
                    || forge.inventory.getStack(AdvancedForgeBlockEntity.inputSlot(1, 0)).getCount() != 7) {
                problems.add("forge took " + taken + ", left " + left);
            }
        }
        // The master cell must also resolve to the same kind of outputs view, not only the part
        // cells.
        if (!(inventoryAt(helper, master, home) instanceof StockerSourceViews.ForgeOutputs)) {
            problems.add("the forge master is no source");
        }
        // a top cell is walked to through cell 3 on the ground
        if (!StockerSourceViews.walkTarget(level, topCell).equals(AdvancedForgeStructure.cellPos(origin, FACING, 3))) {
            problems.add("walk target of a top cell is " + StockerSourceViews.walkTarget(level, topCell));
        }
        finish(helper, problems);
    }

    /**
     * Stock links on a furnace and on the top of a forge bring those sources into the golem chest's
     * network; each tick the links are given the chest's frequency.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 100)
    public static void stockLinksStraightOnFurnaceAndForge(WorklingGameTestHelper helper) {
        // This test waits on ticks, so it checks through succeedWhen rather than the problem list.
        ServerLevel level = helper.getLevel();
        BlockPos homeRel = new BlockPos(0, 1, 0);
        BlockPos furnaceRel = new BlockPos(2, 1, 0);
        BlockPos forgeRel = new BlockPos(4, 1, 2);
        helper.setBlock(homeRel, AllBlocks.REDSTONE_GOLEM_CHEST.getDefaultState());
        RedstoneGolemChestBlockEntity home = (RedstoneGolemChestBlockEntity) helper.getBlockEntity(homeRel,
                BlockEntity.class);
        helper.setBlock(furnaceRel, Blocks.FURNACE);
        BlockPos origin = helper.absolutePos(forgeRel);
        forge(helper, forgeRel);
        // a stock link on each source
        List<BlockPos> links = new ArrayList<>();
        links.add(helper.absolutePos(furnaceRel.above()));
        // Links sit on top of cells 10 and 11, both top cells of one forge. The check below
        // expects them to add a single forge source, not two.
        links.add(AdvancedForgeStructure.cellPos(origin, FACING, 10).above());
        links.add(AdvancedForgeStructure.cellPos(origin, FACING, 11).above());
        for (BlockPos l : links) {
            level.setBlock(l, AllBlocks.STOCK_LINK.getDefaultState()
                    .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR), Block.UPDATE_ALL);
        }
        // once the chest has a frequency, keep every source link on it
        helper.onEachTick(() -> {
            // The chest may not have a frequency yet on early ticks; until it does, the links are
            // left as they are.
            if (home.link == null || home.link.freqId == null) {
                return;
            }
            for (BlockPos l : links) {
                // Only links whose frequency differs are rewritten and kept alive. A link already
                // on the chest's frequency is left alone.
                if (level.getBlockEntity(l) instanceof PackagerLinkBlockEntity link && link.behaviour != null
                        && !home.link.freqId.equals(link.behaviour.freqId)) {
                    link.behaviour.freqId = home.link.freqId;
                    LogisticallyLinkedBehaviour.keepAlive(link.behaviour);
                }
            }
        });
        helper.succeedWhen(() -> {
            // Expects exactly two sources: one ForgeOutputs view for the whole forge, and the
            // furnace at its own position as a Slots view.
            List<RedstoneGolemNetwork.Source> sources = RedstoneGolemNetwork.sources(level, home);
            long forges = sources.stream().filter(s -> s.container() instanceof StockerSourceViews.ForgeOutputs).count();
            boolean furnace = sources.stream().anyMatch(s -> s.pos().equals(helper.absolutePos(furnaceRel))
                    && s.container() instanceof StockerSourceViews.Slots);
            if (sources.size() != 2 || forges != 1 || !furnace) {
                helper.fail("network sources " + sources.size() + " (forges " + forges + ", furnace " + furnace + ")");
            }
            for (RedstoneGolemNetwork.Source s : sources) {
                // The forge source's position must be at the origin's height, on the ground, even
                // though its links sit on the top cells. This matches the walk target checked in
                // the first test.
                if (s.container() instanceof StockerSourceViews.ForgeOutputs && s.pos().getY() != origin.getY()) {
                    helper.fail("forge source not reached from the ground: " + s.pos());
                }
            }
        });
    }

    // ---- funnels and hoppers in the forge ----

    @GameTest(template = "empty_platform", timeoutTicks = 120)
    public static void advancedForgeFunnelsAndHoppersOneMouthAtATime(WorklingGameTestHelper helper) {
        // Two phases run in order: a funnel phase through the item capability, then a hopper phase
        // that needs ticks. The second phase runs only if the first passed.
        List<String> problems = new ArrayList<>();
        ServerLevel level = helper.getLevel();
        BlockPos rel = new BlockPos(2, 1, 2);
        BlockPos master = forge(helper, rel);
        AdvancedForgeBlockEntity forge = (AdvancedForgeBlockEntity) level.getBlockEntity(master);
        BlockPos origin = helper.absolutePos(rel);

        // The front wall funnels nothing in; the sides take the ingredients one chamber at a time.
        BlockPos cell0 = AdvancedForgeStructure.cellPos(origin, FACING, 0);
        // Both handlers are asked for at cell 0: from WEST, a side, and from FACING, the front
        // wall. A side must give a handler and the front must give none.
        ResourceHandler<ItemResource> side = level.getCapability(Capabilities.Item.BLOCK, cell0, Direction.WEST);
        ResourceHandler<ItemResource> front = level.getCapability(Capabilities.Item.BLOCK, cell0, FACING);
        if (side == null || front != null) {
            problems.add("forge sides: west " + (side != null) + ", front " + (front != null));
        }
        if (side != null) {
            try (Transaction tx = Transaction.openRoot()) {
                // Offers 100 raw iron at handler index 3 and commits, so the forge inventory
                // really changes. All 100 must be accepted.
                int in = side.insert(3, ItemResource.of(new ItemStack(Items.RAW_IRON)), 100, tx);
                tx.commit();
                if (in != 100) {
                    problems.add("funnel put " + in);
                }
            }
            // exactly one mouth filled: 100 raw iron never lands in two chambers
            int chamber0 = 0;
            int chamber1 = 0;
            for (int i = 0; i < 3; i++) {
                chamber0 += forge.inventory.getStack(AdvancedForgeBlockEntity.inputSlot(0, i)).getCount();
                chamber1 += forge.inventory.getStack(AdvancedForgeBlockEntity.inputSlot(1, i)).getCount();
            }
            if (chamber0 != 100 || chamber1 != 0) {
                problems.add("not one mouth at a time: " + chamber0 + " / " + chamber1);
            }
            // and a funnel takes the forged ingots out, not the raw iron
            forge.inventory.setStack(AdvancedForgeBlockEntity.outputSlot(2), new ItemStack(Items.IRON_INGOT, 20));
            // This transaction is closed without a commit, so the extractions are not kept; only
            // the amounts they return are checked.
            try (Transaction tx = Transaction.openRoot()) {
                if (side.extract(ItemResource.of(new ItemStack(Items.RAW_IRON)), 10, tx) != 0) {
                    problems.add("a funnel took raw iron out");
                }
                // Asks for 64 ingots and expects exactly the 20 present.
                if (side.extract(ItemResource.of(new ItemStack(Items.IRON_INGOT)), 64, tx) != 20) {
                    problems.add("a funnel did not take the forged ingots");
                }
            }
        }
        // empty the chambers before the hopper part
        for (int c = 0; c < 3; c++) {
            for (int i = 0; i < 3; i++) {
                forge.inventory.setStack(AdvancedForgeBlockEntity.inputSlot(c, i), ItemStack.EMPTY);
            }
        }
        // Stops after the funnel phase when it already failed, so the hopper phase only runs on a
        // forge that passed it.
        if (!problems.isEmpty()) {
            finish(helper, problems);
            return;
        }
        // A hopper against the west side of cell 0 feeds the first chamber.
        if (!AdvancedForgeAutomation.exposes(FACING, 0, Direction.WEST)) {
            problems.add("west side not exposed");
        }
        BlockPos hopper = cell0.west();
        // The hopper sits west of cell 0 and points EAST, straight into cell 0's west side.
        level.setBlock(hopper, Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.EAST), Block.UPDATE_ALL);
        ((HopperBlockEntity) level.getBlockEntity(hopper)).setItem(0, new ItemStack(Items.RAW_COPPER, 3));
        helper.succeedWhen(() -> {
            int chamber0 = 0;
            for (int i = 0; i < 3; i++) {
                chamber0 += forge.inventory.getStack(AdvancedForgeBlockEntity.inputSlot(0, i)).getCount();
            }
            // All 3 must end up in chamber 0's input slots; the condition is checked again on
            // later ticks until the test times out.
            if (chamber0 != 3) {
                helper.fail("the hopper fed " + chamber0 + " raw copper");
            }
        });
    }

    // ---- packing ----

    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void orderChestPacksHalfStacksIntoPickups(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        // bau is the source packed from and pacotes receives the pickups, each 36 slots. The same
        // pair carries state through the next three steps.
        SimpleContainer bau = new SimpleContainer(36);
        SimpleContainer pacotes = new SimpleContainer(36);

        // Under half a stack and with nothing else to pair it: nothing is packed (not even other loose).
        bau.setItem(0, new ItemStack(Items.COBBLESTONE, 31));
        bau.setItem(1, new ItemStack(Items.DIRT, 10));
        if (OrderChestPacking.pack(bau, pacotes) || pickups(pacotes) != 0) {
            problems.add("31 of 64 was packed");
        }

        // A lone half stack of the SAME item still forms one pickup.
        bau.setItem(2, new ItemStack(Items.COBBLESTONE, 1));
        OrderChestPacking.pack(bau, pacotes);
        if (pickups(pacotes) != 1 || inPickups(pacotes, Items.COBBLESTONE) != 32
                || count(bau, Items.COBBLESTONE) != 0 || count(bau, Items.DIRT) != 10) {
            problems.add("half a stack not packed alone: pickups " + pickups(pacotes)
                    + ", cobble in " + inPickups(pacotes, Items.COBBLESTONE) + ", dirt left " + count(bau, Items.DIRT));
        }

        // Small leftovers join the open pickup.
        bau.setItem(3, new ItemStack(Items.COBBLESTONE, 5));
        bau.setItem(4, new ItemStack(Items.ENDER_PEARL, 8));
        bau.setItem(5, new ItemStack(Items.IRON_SWORD));                 // nonstackable counts
        bau.setItem(6, PackageItem.containing(List.of(new ItemStack(Items.STONE))));   // already packed
        OrderChestPacking.pack(bau, pacotes);
        // Still one pickup, now holding 32 + 5 = 37 cobblestone, 8 pearls and 1 sword.
        if (pickups(pacotes) != 1 || inPickups(pacotes, Items.COBBLESTONE) != 37
                || inPickups(pacotes, Items.ENDER_PEARL) != 8 || inPickups(pacotes, Items.IRON_SWORD) != 1) {
            problems.add("the pickup was not completed: " + pickups(pacotes) + " pickups");
        }
        // The package must stay in bau as it was, and the 10 dirt must still not be packed.
        if (!PackageItem.isPackage(bau.getItem(6)) || count(bau, Items.DIRT) != 10) {
            problems.add("a package or a small amount was packed");
        }
        // A pickup carries no address and shows its name.
        ItemStack box = pacotes.getItem(0);
        // A pickup must have an empty address and not count as to be delivered. Its item name must
        // be a translatable component with the pickup key.
        if (!PackageItem.getAddress(box).isEmpty()
                || DeliveryPackages.toDeliver(box)
                || box.get(DataComponents.ITEM_NAME) == null
                || !(box.get(DataComponents.ITEM_NAME).getContents() instanceof TranslatableContents t)
                || !t.getKey().equals("item.workling.package.pickup")) {
            problems.add("pickup not marked: " + box.getHoverName().getString());
        }
        // The Pacotes tab fills up as any package does; the excess stays in the Bau tab.
        SimpleContainer small = new SimpleContainer(2);
        SimpleContainer bau2 = new SimpleContainer(36);
        for (int i = 0; i < 20; i++) {
            bau2.setItem(i, new ItemStack(Items.STONE, 64));
        }
        OrderChestPacking.pack(bau2, small);
        if (pickups(small) != 2 || inPickups(small, Items.STONE) != 1152 || count(bau2, Items.STONE) != 128) {
            problems.add("full pickups: " + pickups(small) + " pickups, " + inPickups(small, Items.STONE) + " packed, " + count(bau2, Items.STONE) + " left");
        }
        finish(helper, problems);
    }

    @GameTest(template = "empty_platform", timeoutTicks = 60)
    public static void orderChestLinksAndExposesOnlyTheBauTab(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        ServerLevel level = helper.getLevel();
        BlockPos golemChest = new BlockPos(1, 1, 1);
        BlockPos orderRel = new BlockPos(4, 1, 1);
        helper.setBlock(golemChest, AllBlocks.DELIVERY_GOLEM_CHEST.getDefaultState());
        // link through the item and place the chest
        ItemStack item = AllBlocks.ORDER_CHEST.asStack();
        // Links the item stack to the golem chest's absolute position. linkOf must return that
        // position, and the stack must show foil.
        OrderChestBlockItem.link(item, helper.absolutePos(golemChest), level);
        if (!helper.absolutePos(golemChest).equals(OrderChestBlockItem.linkOf(item)) || !item.hasFoil()) {
            problems.add("item not linked");
        }
        helper.setBlock(orderRel, AllBlocks.ORDER_CHEST.getDefaultState());
        OrderChestBlockEntity order = (OrderChestBlockEntity) helper.getBlockEntity(orderRel, BlockEntity.class);
        // The block was placed with setBlock, not by using the item, so the link is copied from
        // the item onto the block entity by hand.
        order.link(OrderChestBlockItem.linkOf(item));
        // The directory lookup below happens after sync, and the entry is found by dimension and
        // absolute position.
        order.sync();
        BlockPos abs = helper.absolutePos(orderRel);
        OrderChestDirectory.Entry entry = OrderChestDirectory.get(level.getServer()).at(level.dimension(), abs);
        // The entry must name the golem chest as its delivery chest, and the block state must show
        // LINKED.
        if (entry == null || !entry.deliveryChest().equals(helper.absolutePos(golemChest))
                || !level.getBlockState(abs).getValue(OrderChestBlock.LINKED)) {
            problems.add("placed chest not linked/listed");
        }
        // Automation sees only the 36-slot Baú tab, and insertion lands in it.
        ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, abs, Direction.UP);
        if (handler != null && handler.size() == 36) {
            try (Transaction tx = Transaction.openRoot()) {
                handler.insert(ItemResource.of(new ItemStack(Items.DIRT)), 5, tx);
                tx.commit();
            }
        } else {
            problems.add("automation does not see the 36-slot Baú tab");
        }
        if (count(order.getStorage(), Items.DIRT) != 5) {
            problems.add("automation did not put into the Baú tab");
        }
        // only pickups can settle into the packages tab
        if (order.getPackages().canPlaceItem(0, new ItemStack(Items.DIRT))
                || !order.getPackages().canPlaceItem(0, DeliveryPickups.newPickup())) {
            problems.add("the Pacotes tab takes other things than pickups");
        }
        // the entry now counts only the waiting pickups
        order.getPackages().setItem(0, DeliveryPickups.newPickup());
        order.sync();
        entry = OrderChestDirectory.get(level.getServer()).at(level.dimension(), abs);
        if (entry == null || entry.packages() != 1) {
            problems.add("waiting pickups not listed");
        }
        // Replacing the chest with air must drop its directory entry.
        helper.setBlock(orderRel, Blocks.AIR);
        if (OrderChestDirectory.get(level.getServer()).at(level.dimension(), abs) != null) {
            problems.add("broken chest still listed");
        }
        finish(helper, problems);
    }

    // ---- the golem fetching ----

    /**
     * A pickup waiting in a linked Order Chest is fetched by the Delivery Golem and brought home into its
     * own Baú tab.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 600)
    public static void deliveryGolemFetchesPickupsIntoItsBauTab(WorklingGameTestHelper helper) {
        // This test needs real walking, so it runs long and passes through succeedWhen once the
        // whole trip has finished.
        BlockPos home = new BlockPos(1, 1, 1);
        BlockPos orderRel = new BlockPos(6, 1, 5);
        // a floor to walk on
        for (int x = 0; x <= 8; x++) {
            for (int z = 0; z <= 8; z++) {
                helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
            }
        }
        helper.setBlock(home, AllBlocks.DELIVERY_GOLEM_CHEST.getDefaultState()
                .setValue(AndesiteGolemChestBlock.ACTIVE, true));
        AndesiteGolemChestBlockEntity chest = (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home,
                BlockEntity.class);
        // The golem is tied to the chest both ways: it stores the chest's position, and the chest
        // stores the golem's UUID.
        DeliveryGolem golem = helper.spawn(AllEntityTypes.DELIVERY_GOLEM.get(),
                home.above(), EntitySpawnReason.TRIGGERED);
        golem.setChest(helper.absolutePos(home));
        chest.linkGolem(golem.getUUID());
        // the golem starts on top of its chest
        Vec3 top = helper.absoluteVec(Vec3.atBottomCenterOf(home).add(0, 0.875, 0));
        golem.snapTo(top.x, top.y, top.z, 0, 0);
        // a Baú with something to send, linked to the golem's home chest
        helper.setBlock(orderRel, AllBlocks.ORDER_CHEST.getDefaultState());
        OrderChestBlockEntity order = (OrderChestBlockEntity) helper.getBlockEntity(orderRel, BlockEntity.class);
        order.link(helper.absolutePos(home));
        // 40 cobblestone is more than half a stack, the amount the packing test shows is enough to
        // form a pickup on its own.
        order.getStorage().setItem(0, new ItemStack(Items.COBBLESTONE, 40));
        // nothing else to deliver: no package waits at the home chest

        helper.succeedWhen(() -> {
            // Counts pickups in the home chest's main container by slot; exactly one is expected.
            int inBau = 0;
            for (int i = 0; i < chest.getContainer().getContainerSize(); i++) {
                if (DeliveryPickups.isPickup(chest.getContainer().getItem(i))) {
                    inBau++;
                }
            }
            // Passes only when one pickup is home, none sit in the home's packages tab or at the
            // order chest, the golem is off its trip, and its last result is "picked_up".
            if (inBau != 1 || pickups(DeliveryPackages.packages(chest)) != 0
                    || pickups(order.getPackages()) != 0 || golem.onTrip()
                    || !"picked_up".equals(golem.lastResult())) {
                helper.fail("pickup not brought home into the Baú tab (in Baú " + inBau
                        + ", left at the order chest " + pickups(order.getPackages())
                        + ", trip " + golem.getTrip() + ", last " + golem.lastResult() + ")");
            }
            // and once it is home it is no longer to be delivered
            if (golem.nextPackageSlot() >= 0) {
                helper.fail("the pickup is to be delivered again");
            }
        });
    }

    // ---- resolve and hand-over ----

    /**
     * The pickup trip, short of a full routed journey: the trip address resolves ONLY the linked chest,
     * and the hand-over takes one pickup at a time from THAT chest and turns the trip home.
     */
    @GameTest(template = "empty_platform", timeoutTicks = 40)
    public static void pickupTripResolvesLikeADelivery(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        ServerLevel level = helper.getLevel();
        BlockPos home = new BlockPos(1, 1, 1);
        BlockPos otherHome = new BlockPos(1, 1, 5);
        BlockPos orderRel = new BlockPos(5, 1, 1);
        // Two delivery chests are set up: only home is active and gets the golem, so otherHome
        // shows that the order chest resolves for its own home alone.
        helper.setBlock(home, AllBlocks.DELIVERY_GOLEM_CHEST.getDefaultState()
                .setValue(AndesiteGolemChestBlock.ACTIVE, true));
        helper.setBlock(otherHome, AllBlocks.DELIVERY_GOLEM_CHEST.getDefaultState());
        AndesiteGolemChestBlockEntity chest = (AndesiteGolemChestBlockEntity) helper.getBlockEntity(home,
                BlockEntity.class);
        DeliveryGolem golem = helper.spawn(AllEntityTypes.DELIVERY_GOLEM.get(),
                home.above(), EntitySpawnReason.TRIGGERED);
        golem.setChest(helper.absolutePos(home));
        chest.linkGolem(golem.getUUID());
        helper.setBlock(orderRel, AllBlocks.ORDER_CHEST.getDefaultState());
        OrderChestBlockEntity order = (OrderChestBlockEntity) helper.getBlockEntity(orderRel, BlockEntity.class);
        BlockPos abs = helper.absolutePos(orderRel);

        // the pickup trip address survives the round trip
        String address = DeliveryPickups.tripAddress(abs);
        if (!abs.equals(DeliveryPickups.tripTarget(address)) || DeliveryPickups.tripTarget("pickup@1,2,3") != null) {
            problems.add("trip address round trip");
        }

        // unlinked: nothing to fetch; linked: exactly this chest, and only its own golem resolves
        if (DeliveryDirectory.resolve(level, helper.absolutePos(home), address).available()) {
            problems.add("an unlinked order chest resolves");
        }
        // The chest is linked to home and given two waiting pickups; sync runs before the next
        // resolutions.
        order.link(helper.absolutePos(home));
        order.getPackages().setItem(0, DeliveryPickups.newPickup());
        order.getPackages().setItem(1, DeliveryPickups.newPickup());
        order.sync();
        if (DeliveryDirectory.resolve(level, helper.absolutePos(otherHome), address).available()) {
            problems.add("another golem's chest resolves the order chest");
        }
        // Resolving from the linked home must give an available destination of kind ORDER_CHEST.
        DeliveryDirectory.Resolution res = DeliveryDirectory.resolve(level, helper.absolutePos(home), address);
        if (!res.available() || res.destination().kind() != DeliveryDirectory.Kind.ORDER_CHEST) {
            problems.add("linked order chest not resolved");
        } else {
            // two pickups wait; the golem takes one per trip
            if (!abs.equals(golem.nextPickup())) {
                problems.add("next pickup " + golem.nextPickup());
            }
            // startPickup comes before handOver so the golem has a trip to act on. One hand-over
            // must leave it carrying 1 pickup, leave 1 at the chest, and set the trip to
            // RETURNING.
            golem.startPickup(abs, res.destination().point());
            golem.handOver(level, res.destination(), false);
            if (golem.carriedPackages() != 1 || pickups(order.getPackages()) != 1
                    || golem.getTrip() == null || golem.getTrip().stage != DeliveryTrip.Stage.RETURNING) {
                problems.add("hand-over: carried " + golem.carriedPackages() + ", left "
                        + pickups(order.getPackages()) + ", trip " + golem.getTrip());
            }
            // returning home, the pickup goes into the Baú tab, never into the Pacotes tab
            ItemStack carried = golem.carriedPackage();
            // Because && binds tighter than ||, this fails if a carried pickup was not wholly
            // taken by the chest, or if any pickup ended up in the home's packages tab.
            if (carried != null && !DeliveryPackages.insert(chest, carried.copy()).isEmpty()
                    || pickups(DeliveryPackages.packages(chest)) != 0) {
                problems.add("a brought pickup goes to the Pacotes tab");
            }
        }
        finish(helper, problems);
    }

    // ---- recipes ----

    @GameTest(template = "empty_platform", timeoutTicks = 20)
    public static void orderChestAndStringSpoolRecipes(WorklingGameTestHelper helper) {
        List<String> problems = new ArrayList<>();
        ServerLevel level = helper.getLevel();
        // One-letter locals hold the ingredients so the grid list below reads row by row.
        ItemStack b = AllBlocks.CARDBOARD_BLOCK.asStack();
        ItemStack p = AllBlocks.CLIPBOARD.asStack();
        ItemStack c = new ItemStack(Items.CHEST);
        ItemStack r = AllBlocks.REPACKAGER.asStack();
        ItemStack s = AllItems.STRING_SPOOL.asStack();
        // cardboard, clipboard, cardboard / chest, repackager, chest / cardboard, spool, cardboard
        var order = CraftingInput.of(3, 3, List.of(b, p, b, c, r, c, b, s, b));
        // The recipe is found by matching the 3 × 3 input. The assembled result is what gets
        // checked, not just that some recipe matched.
        var recipe = level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, order, level);
        if (recipe.isEmpty() || !AllBlocks.ORDER_CHEST.isIn(recipe.get().value().assemble(order))) {
            problems.add("order chest recipe");
        }
        // 9 string on the grid -> a spool; a spool back -> 9 string
        List<ItemStack> nine = new ArrayList<>();
        // Nine separate single-string stacks fill every cell of the 3 × 3 grid.
        for (int i = 0; i < 9; i++) {
            nine.add(new ItemStack(Items.STRING));
        }
        var strings = CraftingInput.of(3, 3, nine);
        var spool = level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, strings, level);
        if (spool.isEmpty() || !AllItems.STRING_SPOOL.isIn(spool.get().value().assemble(strings))) {
            problems.add("9 string -> spool");
        }
        // A single spool on a 1 × 1 grid must assemble into one stack of exactly 9 string.
        var one = CraftingInput.of(1, 1, List.of(AllItems.STRING_SPOOL.asStack()));
        var back = level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, one, level);
        if (back.isEmpty() || !back.get().value().assemble(one).is(Items.STRING)
                || back.get().value().assemble(one).getCount() != 9) {
            problems.add("spool -> 9 string");
        }
        finish(helper, problems);
    }
}
