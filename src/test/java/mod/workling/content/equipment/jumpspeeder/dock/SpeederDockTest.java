/*
 * Tests the speeder dock through one booted game, with every dock placed in the server overworld.
 * Helpers place a north-facing dock at a new site, add a player standing in front of it and load
 * the chassis pattern into a menu's grid. The tests cover the client screen and clicks, taking the
 * result and shift-crafting, dropping the grid on logout, saving the kept items, and the
 * ingredient list a broken speeder gives back. The dev player's position, yaw and inventory are
 * shared by all tests, so a test that changes them restores them before it ends.
 */
package mod.workling.content.equipment.jumpspeeder.dock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import mod.workling.AllBlocks;
import mod.workling.AllItems;
import mod.workling.content.equipment.jumpspeeder.Jumpspeeder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class SpeederDockTest {

    /**
     * Booted once when the class loads and shared by all tests, so anything left on the server,
     * the level or the dev player carries over from one test to the next.
     */
    private static final StandInLauncher.Game GAME = StandInLauncher.boot();
    private static final ServerLevel LEVEL = GAME.server().overworld();
    /**
     * Shared by dock() and the placement test and never reset: each new site is 16 blocks further
     * east of x 52000, so two sites never fall on the same block.
     */
    private static int nextSite;

    /** A fresh dock facing north, far from everything else. */
    private static SpeederDockBlockEntity dock() {
        // For example, when nextSite is 2 the dock goes at x 52032, y 100, z 52000, and nextSite
        // becomes 3.
        BlockPos pos = new BlockPos(52_000 + 16 * nextSite++, 100, 52_000);
        SpeederDockBlockItem.place(LEVEL, pos, Direction.NORTH);
        // The cast relies on the placement having created a dock block entity at pos.
        return (SpeederDockBlockEntity) LEVEL.getBlockEntity(pos);
    }

    private static ServerPlayer player(SpeederDockBlockEntity dock) {
        // A random UUID makes each call a separate player, even though every one has the same
        // name.
        ServerPlayer player = new ServerPlayer(GAME.server(), LEVEL, new GameProfile(UUID.randomUUID(), "docker"));
        // Negative z is north, so the player stands 1.5 blocks in front of the north-facing dock,
        // close enough to use it.
        player.setPos(Vec3.atCenterOf(dock.getBlockPos()).add(0, 0, -1.5));
        // Added to the level only and not to the player list; the logout test joins its player
        // through placeNewPlayer instead.
        LEVEL.addFreshEntity(player);
        return player;
    }

    /** The chassis pattern (sheets, a lantern, two ingots) in the grid's right-hand columns, n of each. */
    private static void fillChassis(SpeederDockMenu menu, int n) {
        Item s = AllItems.IRON_SHEET.get();
        // The 3×3 pattern in row-major order; the null leaves the bottom middle cell empty.
        Item[] cells = { s, s, s, s, Items.LANTERN, s, Items.IRON_INGOT, null, Items.IRON_INGOT };
        for (int k = 0; k < cells.length; k++)
            if (cells[k] != null)
                menu.slots.get(k / 3 * 5 + 2 + k % 3).set(new ItemStack(cells[k], n));
    }

    @Test
    void usingTheDockOpensAGridOfHisOwnShowingWhatItsRecipeMakes() {
        // Only the dev player has a client, so only his use opens a screen that can be rendered
        // and clicked.
        SpeederDockBlockEntity dock = dock();
        BlockPos pos = dock.getBlockPos();
        ServerPlayer dev = GAME.player();
        Minecraft mc = GAME.client();
        // Saved so his position can be put back for the tests that run after this one.
        Vec3 home = dev.position();
        dev.setPos(Vec3.atCenterOf(pos).add(0, 0, -1.5));
        // Inventory slots 9 to 11 are the ones reached through PLAYER_FIRST, PLAYER_FIRST + 1 and
        // PLAYER_FIRST + 2, as the clicks and the check on slot 9 below show.
        dev.getInventory().setItem(9, new ItemStack(AllItems.IRON_SHEET.get(), 5));
        dev.getInventory().setItem(10, new ItemStack(Items.LANTERN));
        dev.getInventory().setItem(11, new ItemStack(Items.IRON_INGOT, 2));
        // With an empty stack the use goes to the dock block itself.
        dev.gameMode.useItemOn(dev, LEVEL, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
        SpeederDockMenu menu = assertInstanceOf(SpeederDockMenu.class, dev.containerMenu);
        // The server menu holds the same block entity that was used, not a copy.
        assertSame(dock, menu.dock);
        // The client's copy found its dock by the position sent along.
        SpeederDockMenu copy = assertInstanceOf(SpeederDockMenu.class, mc.player.containerMenu);
        assertSame(mc.level.getBlockEntity(pos), copy.dock);
        assertInstanceOf(SpeederDockScreen.class, mc.screen);
        // The client's frame draws the panel, a cell under each slot, the title and the inventory label.
        mc.render(0);
        // The panel is one grey fill, as wide as the menu and as tall as the screen, at the
        // centred corner.
        assertTrue(drawn(mc, "fill").contains(List.of(LEFT, TOP, LEFT + SpeederDockMenu.WIDTH, TOP + SpeederDockScreen.HEIGHT, 0xFFC6C6C6)));
        // Every fill that is 18 pixels wide is a slot cell, so their number must equal the slot
        // count, the result slot included.
        assertEquals(menu.slots.size(), drawn(mc, "fill").stream().filter(a -> (int) a.get(2) - (int) a.get(0) == 18).count());
        // Here getString gives back the raw translation keys, so the title and the inventory label
        // are matched by key.
        assertTrue(drawn(mc, "text").stream().map(a -> ((Component) a.getFirst()).getString()).toList()
                .containsAll(List.of("block.workling.speeder_dock", "container.inventory")), drawn(mc, "text").toString());

        // Dev clicks the chassis pattern in (one sheet a right click), and the result shows on his screen.
        click(mc, copy, SpeederDockMenu.PLAYER_FIRST, 0);
        for (int cell : new int[] { 2, 3, 4, 7, 9 })
            click(mc, copy, cell, 1);
        // The whole lantern goes into cell 8, the centre of the pattern.
        click(mc, copy, SpeederDockMenu.PLAYER_FIRST + 1, 0);
        click(mc, copy, 8, 0);
        // Two ingots go onto the cursor, and one is right-clicked into each of cells 12 and 14,
        // which empties the cursor.
        click(mc, copy, SpeederDockMenu.PLAYER_FIRST + 2, 0);
        click(mc, copy, 12, 1);
        click(mc, copy, 14, 1);
        // A new frame is needed because drawn() reads only the last frame.
        mc.render(0);
        assertTrue(drawn(mc, "item").stream().anyMatch(a -> ((ItemStack) a.getFirst()).is(AllItems.JUMPSPEEDER_CHASSIS.get())));
        // Picks up the chassis, then puts it into inventory slot 9, which the five sheets left
        // empty.
        click(mc, copy, SpeederDockMenu.RESULT_SLOT, 0);
        click(mc, copy, SpeederDockMenu.PLAYER_FIRST, 0);
        assertTrue(dev.getInventory().getItem(9).is(AllItems.JUMPSPEEDER_CHASSIS.get()));
        // Each cell held exactly one item, so taking one result empties the whole grid.
        assertTrue(menu.grid.isEmpty());
        // Another player's grid starts empty and makes nothing.
        SpeederDockMenu other = (SpeederDockMenu) dock.createMenu(9, player(dock).getInventory(), player(dock));
        // The result slot is worked out during broadcastChanges, so this call runs before the
        // result is checked.
        other.broadcastChanges();
        assertTrue(other.grid.isEmpty() && other.slots.get(SpeederDockMenu.RESULT_SLOT).getItem().isEmpty());
        // A grid no recipe matches makes nothing; the dock's recipe is not the crafting table's.
        menu.slots.get(3).set(new ItemStack(Items.DIRT));
        // Only slot 3 changed on the server side; the result is worked out again here and comes
        // back empty.
        menu.broadcastChanges();
        assertTrue(menu.slots.get(SpeederDockMenu.RESULT_SLOT).getItem().isEmpty());
        assertTrue(LEVEL.recipeAccess().getRecipeFor(RecipeType.CRAFTING, SpeederDockBlockEntity.input(other.grid), LEVEL)
                .isEmpty());
        // Closing empties the grid, dirt included, and closes the client screen with it.
        dev.closeContainer();
        dev.setPos(home);
        assertTrue(menu.grid.isEmpty() && mc.screen == null);
        // Removes whatever came back from the grid, so the shared dev player starts the next test
        // with nothing.
        dev.getInventory().clearContent();
    }

    /** What the client's last frame drew of one kind, each as its arguments. */
    private static List<List<Object>> drawn(Minecraft mc, String what) {
        // Each record in the client's last frame has a kind and its arguments; only the argument
        // lists of the requested kind are returned.
        return mc.guiFrame.drawn.stream().filter(d -> d.what().equals(what)).map(d -> d.args()).toList();
    }

    /** The screen's panel corner: in the middle of the GUI. */
    private static final int LEFT = (Minecraft.GUI_WIDTH - SpeederDockMenu.WIDTH) / 2,
            TOP = (Minecraft.GUI_HEIGHT - SpeederDockScreen.HEIGHT) / 2;

    /** A click on the screen, in the middle of the slot. */
    private static void click(Minecraft mc, SpeederDockMenu menu, int slot, int button) {
        // Slot x and y count from the panel corner; adding 8 aims at the middle of the 16-pixel
        // item area.
        Slot at = menu.slots.get(slot);
        // mouseClicked must report the click as handled, so a click that hits no slot fails here.
        assertTrue(mc.screen.mouseClicked(new MouseButtonEvent(LEFT + at.x + 8, TOP + at.y + 8, button), false));
    }

    @Test
    void devLookingEastPlacesTheDockFacingHim() {
        ServerPlayer dev = GAME.player();
        BlockPos pos = new BlockPos(52_000 + 16 * nextSite++, 100, 52_000);
        // A yaw of -90 looks toward positive x, which is east.
        dev.setYRot(-90);
        // The hand holds a dock item, so using it places a dock.
        dev.setItemInHand(InteractionHand.MAIN_HAND, AllBlocks.SPEEDER_DOCK.asStack());
        // The hit block is air and is replaced, so the dock goes into pos itself, where the
        // assertion reads it.
        dev.gameMode.useItemOn(dev, LEVEL, dev.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // The dock's front faces the placer, opposite to the way he looks.
        assertEquals(Direction.WEST, LEVEL.getBlockState(pos).getValue(SpeederDockBlock.FACING));
        // Puts back the yaw that the other tests share.
        dev.setYRot(0);
    }

    @Test
    void takingTheResultUsesOneOfEachCellAndShiftClickCraftsOnlyWhatFits() {
        SpeederDockBlockEntity dock = dock();
        ServerPlayer player = player(dock);
        // The menu is built directly from the block entity, without the block being used.
        SpeederDockMenu menu = (SpeederDockMenu) dock.createMenu(1, player.getInventory(), player);
        // Two of each ingredient, so exactly two chassis can be made.
        fillChassis(menu, 2);
        menu.broadcastChanges();
        // A plain pickup puts one chassis on the cursor.
        menu.clicked(SpeederDockMenu.RESULT_SLOT, 0, ClickType.PICKUP, player);
        assertTrue(menu.getCarried().is(AllItems.JUMPSPEEDER_CHASSIS.get()));
        // Each of the eight pattern cells has gone from 2 to 1.
        for (int k : new int[] { 2, 3, 4, 7, 8, 9, 12, 14 })
            assertEquals(1, menu.grid.getItem(k).getCount());
        // Works the result out again for the one set that is left.
        menu.broadcastChanges();
        // A full inventory: shift-click takes nothing and uses nothing.
        for (int i = 0; i < player.getInventory().getNonEquipmentItems().size(); i++)
            player.getInventory().setItem(i, new ItemStack(Items.DIRT, 64));
        // quickMoveStack returns an empty stack when nothing moved.
        assertTrue(menu.quickMoveStack(player, SpeederDockMenu.RESULT_SLOT).isEmpty());
        assertEquals(1, menu.grid.getItem(2).getCount());
        player.getInventory().setItem(0, ItemStack.EMPTY);
        // Once slot 0 is empty, the last set is crafted and the chassis goes there.
        assertTrue(menu.quickMoveStack(player, SpeederDockMenu.RESULT_SLOT).is(AllItems.JUMPSPEEDER_CHASSIS.get()));
        assertTrue(player.getInventory().getItem(0).is(AllItems.JUMPSPEEDER_CHASSIS.get()));
        assertTrue(menu.grid.isEmpty() && menu.slots.get(SpeederDockMenu.RESULT_SLOT).getItem().isEmpty());
        // Four sheets (the test data's recipe) onto 62 sheets with no other room: the 62 stay as they were.
        menu.slots.get(0).set(new ItemStack(Items.IRON_INGOT));
        menu.broadcastChanges();
        player.getInventory().setItem(0, new ItemStack(AllItems.IRON_SHEET.get(), 62));
        menu.clicked(SpeederDockMenu.RESULT_SLOT, 0, ClickType.QUICK_MOVE, player);
        // 62 + 4 = 66 is more than the 64 a stack holds, and every other slot still holds dirt, so
        // the craft does not run at all rather than running in part.
        assertEquals(62, player.getInventory().getItem(0).getCount());
        // The ingot is not used either.
        assertEquals(1, menu.grid.getItem(0).getCount());
    }

    @Test
    void loggingOutDropsTheGridAtHisFeetAndHeComesBackWithHisInventory() {
        SpeederDockBlockEntity dock = dock();
        BlockPos pos = dock.getBlockPos();
        // Unlike player(), this one joins the server's player list, so removing it counts as a
        // logout.
        ServerPlayer player = new ServerPlayer(GAME.server(), LEVEL, new GameProfile(UUID.randomUUID(), "docker"));
        player.setPos(Vec3.atCenterOf(pos).add(0, 0, -1.5));
        GAME.server().getPlayerList().placeNewPlayer(null, player);
        player.getInventory().setItem(9, new ItemStack(Items.COPPER_INGOT, 9));
        player.getInventory().setItem(10, new ItemStack(Items.IRON_INGOT, 2));
        player.gameMode.useItemOn(player, LEVEL, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
        SpeederDockMenu menu = (SpeederDockMenu) player.containerMenu;
        // A shift-click from the first player slot, inventory slot 9, moves all nine copper into
        // the grid, where they land in grid slot 0.
        menu.clicked(SpeederDockMenu.PLAYER_FIRST, 0, ClickType.QUICK_MOVE, player);
        assertEquals(9, menu.grid.getItem(0).getCount());

        // Removing the player from the list is the logout, and it triggers the drop.
        GAME.server().getPlayerList().remove(player);
        assertTrue(menu.grid.isEmpty());
        // Adds up all copper within 4 blocks of the dock, however many item entities it was split
        // into.
        assertEquals(9, LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(4),
                e -> e.getItem().is(Items.COPPER_INGOT)).stream().mapToInt(e -> e.getItem().getCount()).sum());
        // A new player object with the same profile joins; its position and inventory are loaded
        // from what the logout saved.
        ServerPlayer back = new ServerPlayer(GAME.server(), LEVEL, player.getGameProfile());
        GAME.server().getPlayerList().placeNewPlayer(null, back);
        assertEquals(player.position(), back.position());
        // The iron was never moved into the grid, so it is back in slot 10 with its count of 2.
        assertTrue(ItemStack.matches(new ItemStack(Items.IRON_INGOT, 2), back.getInventory().getItem(10)));
        // Removed again, so the test leaves no extra player on the list.
        GAME.server().getPlayerList().remove(back);
    }

    @Test
    void keptItemsSurviveASaveAndDropWhenTheDockGoes() {
        SpeederDockBlockEntity dock = dock();
        BlockPos pos = dock.getBlockPos();
        // legacy is the block entity's own container, apart from any player's grid; its slot 4
        // gets five emeralds.
        dock.legacy.setItem(4, new ItemStack(Items.EMERALD, 5));
        // A round trip: save with full metadata, then load a new block entity at the same place
        // with the same state.
        SpeederDockBlockEntity loaded = (SpeederDockBlockEntity) BlockEntity.loadStatic(pos, dock.getBlockState(),
                dock.saveWithFullMetadata(LEVEL.registryAccess()), LEVEL.registryAccess());
        assertEquals(5, loaded.legacy.getItem(4).getCount());
        // Removing the block spills the kept emeralds next to it, where the search one block out
        // finds them.
        LEVEL.removeBlock(pos, false);
        List<ItemEntity> drops = LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1),
                e -> e.getItem().is(Items.EMERALD));
        assertEquals(5, drops.stream().mapToInt(e -> e.getItem().getCount()).sum());
        // An empty dock saves no item list.
        assertFalse(dock().saveWithFullMetadata(LEVEL.registryAccess()).contains("Items"));
    }

    @Test
    void aBrokenSpeederGivesBackTheChassisRecipesIngredients() {
        Item s = AllItems.IRON_SHEET.get();
        // The pattern's cells in row-major order with the empty cell left out, the same order
        // fillChassis uses.
        List<Item> expected = List.of(s, s, s, s, Items.LANTERN, s, Items.IRON_INGOT, Items.IRON_INGOT);
        // Only the items are compared, not their counts.
        assertEquals(expected, Jumpspeeder.chassisIngredients(LEVEL).stream().map(ItemStack::getItem).toList());
    }
}
