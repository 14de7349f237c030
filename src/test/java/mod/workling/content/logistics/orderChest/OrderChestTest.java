/*
 * Tests the order chest end to end: the block item links to a delivery golem chest and unlinks
 * again, a linked chest packs its storage into pickup packages and lists itself in
 * OrderChestDirectory, and the screen switches tabs and routes shift-clicks to the drawer it
 * shows. All tests share one game from StandInLauncher.boot() and its overworld, so each works in
 * its own x range near 4000. Each test also clears what it leaves behind, such as the held item,
 * drops, the open menu and the inventory, so the next test starts clean.
 */
package mod.workling.content.logistics.orderChest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import mod.workling.AllBlocks;
import mod.workling.content.equipment.deliveryGolem.DeliveryPickups;
import mod.workling.content.equipment.deliveryGolem.OrderChestDirectory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

class OrderChestTest {

    /**
     * Static, so every test in the class shares this server, client and player, and anything one
     * test leaves is seen by the next.
     */
    private static final StandInLauncher.Game GAME = StandInLauncher.boot();
    private static final ServerLevel LEVEL = GAME.server().overworld();

    /** The player uses the stack on the top of the block at {@code pos}. */
    private static void click(ServerPlayer player, ItemStack stack, BlockPos pos) {
        // Leaves the stack in the main hand, which the later use call in the first test relies on,
        // since that call names a hand and not a stack.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit is the block's centre on its top face, so an item that places a block puts it at
        // pos.above(), where the first test reads it back.
        player.gameMode.useItemOn(player, LEVEL, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** A left click where the frame drew the text. */
    private static MouseButtonEvent textAt(GuiGraphicsExtractor frame, String text) {
        // Takes the first text draw whose Component reads exactly text; orElseThrow throws
        // NoSuchElementException if the frame never drew it, which fails the test.
        GuiGraphicsExtractor.Drawn drawn = frame.drawn.stream().filter(d -> d.what().equals("text")
                && ((Component) d.args().get(0)).getString().equals(text)).findFirst().orElseThrow();
        // A text draw carries its x and y as its second and third arguments; button 0 is the left
        // button.
        return new MouseButtonEvent((int) drawn.args().get(1), (int) drawn.args().get(2), 0);
    }

    /** A left click on the menu's slot through the 400x300 screen, with left shift held on the client's keyboard. */
    private static void shiftClick(OrderChestScreen screen, int index) {
        Slot slot = GAME.client().player.containerMenu.slots.get(index);
        // The key is held only for this one click and released after it, so later clicks and tests
        // do not see it held.
        GAME.client().keyboardHandler.keyPress(225, true);
        // (400 - 204) / 2 = 98 and (300 - 228) / 2 = 36 give the panel's left and top edges;
        // adding the slot's offset and 8 more aims at the middle of the slot, so a slot at (8, 18)
        // is clicked at (114, 62).
        screen.mouseClicked(new MouseButtonEvent((400 - 204) / 2 + slot.x + 8, (300 - 228) / 2 + slot.y + 8, 0), false);
        GAME.client().keyboardHandler.keyPress(225, false);
    }

    private static String key(Component component) {
        // The cast throws ClassCastException if the message is not translatable, which fails the
        // test.
        return ((TranslatableContents) component.getContents()).getKey();
    }

    @Test
    void anItemLinksOnADeliveryChestUnlinksInTheAirAndPlacesALinkedChest() {
        ServerPlayer player = GAME.player();
        BlockPos golemChest = new BlockPos(4000, 64, 0);
        BlockPos floor = new BlockPos(4003, 63, 0);
        LEVEL.setBlockAndUpdate(golemChest, AllBlocks.DELIVERY_GOLEM_CHEST.getDefaultState());
        LEVEL.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());

        // A stack of two, so placing one chest still leaves an item in the hand for the unlink
        // step at the end.
        ItemStack item = AllBlocks.ORDER_CHEST.asStack();
        item.setCount(2);
        click(player, item, golemChest);
        assertEquals(golemChest, OrderChestBlockItem.linkOf(item));
        assertTrue(item.hasFoil());
        assertEquals("workling.order_chest.linked", key(player.overlayMessage));

        // Clicking the stone places the chest on its top face, and the placed chest takes its
        // golem chest from the stack.
        click(player, item, floor);
        OrderChestBlockEntity placed = (OrderChestBlockEntity) LEVEL.getBlockEntity(floor.above());
        assertEquals(golemChest, placed.getDeliveryChest());

        // Called directly rather than through click because a use in the air hits no block; the
        // assertion after it shows that the link is kept in the stack's BLOCK_ENTITY_DATA.
        item.getItem().use(LEVEL, player, InteractionHand.MAIN_HAND);
        assertNull(item.get(DataComponents.BLOCK_ENTITY_DATA));
        assertEquals("workling.order_chest.unlinked", key(player.overlayMessage));
        // Empties the shared player's hand for later tests.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    @Test
    void aLinkedChestPacksListsItselfExposesItsStorageAndDropsBothDrawers() {
        // Nothing is placed at golemChest, because linking needs only its position.
        BlockPos pos = new BlockPos(4010, 64, 0);
        BlockPos golemChest = new BlockPos(4012, 64, 0);
        LEVEL.setBlockAndUpdate(pos, AllBlocks.ORDER_CHEST.getDefaultState());
        OrderChestBlockEntity chest = (OrderChestBlockEntity) LEVEL.getBlockEntity(pos);
        chest.link(golemChest);
        // Two stacks of stone and one of diamonds; after the ticks, the stone sits in a pickup in
        // package slot 0 while the 5 diamonds stay in storage.
        chest.getStorage().setItem(0, new ItemStack(Items.STONE, 20));
        chest.getStorage().setItem(1, new ItemStack(Items.STONE, 20));
        chest.getStorage().setItem(2, new ItemStack(Items.DIAMOND, 5));

        // Ten ticks are enough here for the packing that is asserted below.
        for (int i = 0; i < 10; i++)
            GAME.server().tickServer();
        assertTrue(DeliveryPickups.holds(chest.getPackages().getItem(0), new ItemStack(Items.STONE)));
        assertEquals(5, chest.getStorage().getItem(2).getCount());
        OrderChestDirectory directory = OrderChestDirectory.get(GAME.server());
        assertEquals(new OrderChestDirectory.Entry(LEVEL.dimension(), pos, golemChest, 1),
                directory.at(LEVEL.dimension(), pos));
        assertTrue(LEVEL.getBlockState(pos).getValue(OrderChestBlock.LINKED));

        // The handler on the DOWN face reaches the storage drawer: 5 diamonds already there plus
        // the 3 inserted make the 8 that total counts.
        var handler = LEVEL.getCapability(Capabilities.Item.BLOCK, pos, Direction.DOWN);
        assertEquals(OrderChestBlockEntity.SIZE, handler.size());
        // The insert only lasts because it is committed before the try block closes; a transaction
        // closed without commit is rolled back.
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(3, handler.insert(ItemResource.of(new ItemStack(Items.DIAMOND)), 3, tx));
            tx.commit();
        }
        assertEquals(8, OrderChestPacking.total(chest.getStorage(), new ItemStack(Items.DIAMOND)));
        assertFalse(chest.getPackages().canPlaceItem(1, new ItemStack(Items.DIAMOND)));

        // Unlinking with null removes the directory entry and clears LINKED; the chest is then
        // relinked so that its removal below starts from a listed chest.
        chest.link(null);
        assertNull(directory.at(LEVEL.dimension(), pos));
        assertFalse(LEVEL.getBlockState(pos).getValue(OrderChestBlock.LINKED));
        chest.link(golemChest);

        // Replacing the block with air removes it from the directory and drops both drawers: one
        // pickup and the 8 diamonds.
        LEVEL.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        assertNull(directory.at(LEVEL.dimension(), pos));
        // Inflating the block's box by 2 on every side gives a 5x5x5 box centred on pos.
        List<ItemEntity> drops = LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2));
        assertEquals(1, drops.stream().filter(e -> DeliveryPickups.isPickup(e.getItem())).count());
        assertEquals(8, drops.stream().filter(e -> e.getItem().is(Items.DIAMOND)).mapToInt(e -> e.getItem().getCount()).sum());
        // Removes the drops so that later tests in the shared world do not find them.
        drops.forEach(ItemEntity::discard);
    }

    @Test
    void theMenuSwitchesTabsByButtonAndShiftClicksIntoTheShownDrawer() {
        ServerPlayer player = GAME.player();
        Minecraft client = GAME.client();
        BlockPos pos = new BlockPos(4020, 64, 0);
        LEVEL.setBlockAndUpdate(pos, AllBlocks.ORDER_CHEST.getDefaultState());
        OrderChestBlockEntity chest = (OrderChestBlockEntity) LEVEL.getBlockEntity(pos);
        // The player stands on top of the chest, within reach of the use that opens it.
        player.setPos(Vec3.atCenterOf(pos.above()));
        // An empty hand on the chest opens the menu on the server and its screen on the client.
        click(player, ItemStack.EMPTY, pos);
        OrderChestMenu menu = (OrderChestMenu) player.containerMenu;
        // Chest slots come first and the 36 player slots follow, so index CHEST_SLOTS is the first
        // player slot.
        assertEquals(OrderChestMenu.CHEST_SLOTS + 36, menu.slots.size());
        OrderChestScreen screen = (OrderChestScreen) client.screen;
        // The frame is 400x300, the same size that shiftClick's coordinates assume.
        GuiGraphicsExtractor frame = new GuiGraphicsExtractor(400, 300);
        // Draws are only recorded into frame.drawn; the asserts and textAt read blits and texts
        // from that list.
        screen.extractRenderState(frame, 0, 0, 0);
        assertTrue(frame.drawn.stream().anyMatch(d -> d.what().equals("blit")
                && d.args().get(1).toString().equals("workling:textures/gui/order_chest.png")));
        // Without a language the info line shows its key, cut to the panel's 162 pixels.
        assertTrue(frame.drawn.stream().anyMatch(d -> d.what().equals("text") && d.args().get(0) instanceof Component c
                && c.getString().equals("workling.order_chest.inf...")));
        // Counts the sounds before the click, so that exactly one new sound, the tab button's, can
        // be checked.
        int sounds = client.getSoundManager().played.size();
        assertTrue(screen.mouseClicked(textAt(frame, "workling.golem_chest.tab.pacotes"), false));
        assertEquals(OrderChestMenu.TAB_PACOTES, menu.tab);
        assertEquals(sounds + 1, client.getSoundManager().played.size());
        // Passes only if slot 0 is inactive while the packages tab is shown and button id 7 is
        // refused.
        assertFalse(menu.slots.get(0).isActive() || menu.clickMenuButton(player, 7));

        int inventorySlot = OrderChestMenu.CHEST_SLOTS;
        // Diamonds in inventory slot 9 stay where they are while the packages tab is shown,
        // because that drawer refuses plain items.
        player.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 4));
        // Menu slot CHEST_SLOTS is inventory index 9, the first main slot after the nine hotbar
        // slots, and CHEST_SLOTS + 1 is index 10.
        shiftClick(screen, inventorySlot);
        assertEquals(4, player.getInventory().getItem(9).getCount());
        player.getInventory().setItem(10, DeliveryPickups.newPickup());
        shiftClick(screen, inventorySlot + 1);
        assertEquals(1, OrderChestPacking.pickups(chest.getPackages()));
        // Reuses the label positions from the first frame, since the screen is not drawn again.
        screen.mouseClicked(textAt(frame, "workling.golem_chest.tab.bau"), false);
        shiftClick(screen, inventorySlot);
        // With the storage tab shown, the same 4 diamonds now go to storage slot 0.
        assertEquals(4, chest.getStorage().getItem(0).getCount());
        shiftClick(screen, 0);
        assertTrue(chest.getStorage().isEmpty());
        assertEquals(4, player.getInventory().getItem(8).getCount()); // the last hotbar slot, filled from the end
        // Closes the menu and clears the inventory so that the shared player starts clean in other
        // tests.
        player.closeContainer();
        player.getInventory().clearContent();
    }
}
