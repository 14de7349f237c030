/*
 * Drives delivery golems from end to end in the booted overworld. It covers linking a golem to its
 * chest, resolving pickup trips to order chests, and ticking the server until a golem walks out
 * and back. It also covers saving and reloading a golem mid-trip, sorting packages in its chest,
 * clipboard use and client rendering. Tests sit at far-apart x positions from 5000 upward, and
 * each discards its golems at the end because the level is shared.
 */
package mod.workling.content.equipment.deliveryGolem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import mod.workling.AllBlocks;
import mod.workling.AllDataComponents;
import mod.workling.AllEntityTypes;
import mod.workling.Workling;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.GolemChestLock;
import mod.workling.content.equipment.clipboard.ClipboardContent;
import mod.workling.content.equipment.clipboard.ClipboardOverrides;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolem;
import mod.workling.content.logistics.box.PackageItem;
import mod.workling.content.logistics.orderChest.OrderChestBlockEntity;
import mod.workling.content.logistics.orderChest.OrderChestPacking;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class DeliveryGolemTest {

    private static final StandInLauncher.Game GAME = StandInLauncher.boot();
    /**
     * Shared by all tests, so blocks placed by one test remain for the rest.
     */
    private static final ServerLevel LEVEL = GAME.server().overworld();

    /** A delivery golem linked to a new delivery chest at {@code chest}, standing on it. */
    private static DeliveryGolem golemAt(BlockPos chest) {
        // The chest goes in first so its block entity exists. The golem is then placed on the
        // chest's top, added to the level, and linked both ways: golem to chest position, chest to
        // golem UUID.
        LEVEL.setBlockAndUpdate(chest, AllBlocks.DELIVERY_GOLEM_CHEST.getDefaultState());
        DeliveryGolem golem = AllEntityTypes.DELIVERY_GOLEM.get().create(LEVEL, EntitySpawnReason.TRIGGERED);
        Vec3 top = DeliveryGolem.chestTop(chest);
        golem.snapTo(top.x, top.y, top.z, 0, 0);
        LEVEL.addFreshEntity(golem);
        golem.setChest(chest);
        chest(chest).linkGolem(golem.getUUID());
        return golem;
    }

    private static AndesiteGolemChestBlockEntity chest(BlockPos pos) {
        // The cast expects a delivery golem chest at pos; any other block entity throws
        // ClassCastException.
        return (AndesiteGolemChestBlockEntity) LEVEL.getBlockEntity(pos);
    }

    private static OrderChestBlockEntity orderChest(BlockPos pos, BlockPos linkedTo) {
        LEVEL.setBlockAndUpdate(pos, AllBlocks.ORDER_CHEST.getDefaultState());
        OrderChestBlockEntity order = (OrderChestBlockEntity) LEVEL.getBlockEntity(pos);
        // Links the new order chest to the chest at linkedTo.
        order.link(linkedTo);
        return order;
    }

    private static String key(Component component) {
        // Expects a translatable component; any other kind throws ClassCastException.
        return ((TranslatableContents) component.getContents()).getKey();
    }

    @Test
    void aPickupTripResolvesOnlyTheLinkedChestAndTakesOnePickupHome() {
        BlockPos home = new BlockPos(5000, 64, 0);
        BlockPos other = new BlockPos(5000, 64, 6);
        BlockPos orderPos = new BlockPos(5004, 64, 0);
        DeliveryGolem golem = golemAt(home);
        LEVEL.setBlockAndUpdate(other, AllBlocks.DELIVERY_GOLEM_CHEST.getDefaultState());
        // The trip address carries the order chest's position, and tripTarget reads it back.
        String address = DeliveryPickups.tripAddress(orderPos);
        assertEquals(orderPos, DeliveryPickups.tripTarget(address));
        // With no order chest there yet, the address resolves as unavailable.
        assertFalse(DeliveryDirectory.resolve(LEVEL, home, address).available());

        OrderChestBlockEntity order = orderChest(orderPos, home);
        // Two pickups are queued in the order chest's package slots.
        order.getPackages().setItem(0, DeliveryPickups.newPickup());
        order.getPackages().setItem(1, DeliveryPickups.newPickup());
        order.sync();
        // Only the chest that the order chest is linked to resolves the address; the chest at
        // other does not.
        assertFalse(DeliveryDirectory.resolve(LEVEL, other, address).available());
        DeliveryDirectory.Resolution res = DeliveryDirectory.resolve(LEVEL, home, address);
        assertEquals(DeliveryDirectory.Kind.ORDER_CHEST, res.destination().kind());
        assertEquals(orderPos, golem.nextPickup());

        // Trip started and hand-over done by direct calls, with no server ticks.
        golem.startPickup(orderPos, res.destination().point());
        golem.handOver(LEVEL, res.destination(), false);
        // One of the two pickups moves to the golem, one stays behind, and the trip turns home.
        assertEquals(1, golem.carriedPackages());
        assertEquals(1, OrderChestPacking.pickups(order.getPackages()));
        assertEquals(DeliveryTrip.Stage.RETURNING, golem.getTrip().stage);
        // An empty remainder means the copy fit in full; it lands in slot 0 of the container and
        // leaves the construction slots empty.
        assertTrue(DeliveryPackages.insert(chest(home), golem.carriedPackage().copy()).isEmpty());
        assertTrue(DeliveryPickups.isPickup(chest(home).getContainer().getItem(0)));
        assertTrue(chest(home).getConstruction().isEmpty());
        golem.discard();
    }

    @Test
    void aGolemFetchesThePickupsOfItsLinkedChestsOnItsOwn() {
        BlockPos home = new BlockPos(5020, 64, 0);
        BlockPos orderPos = new BlockPos(5025, 64, 4);
        // Stone floor over 9 by 8 blocks around home, so the golem can walk to the order chest at
        // offset (5, 0, 4).
        for (int x = -1; x <= 7; x++)
            for (int z = -1; z <= 6; z++)
                LEVEL.setBlockAndUpdate(home.offset(x, -1, z), Blocks.STONE.defaultBlockState());
        DeliveryGolem golem = golemAt(home);
        OrderChestBlockEntity order = orderChest(orderPos, home);
        // The stacks sit in storage, not as packages; the golem's own ticking must turn them into
        // a pickup.
        order.getStorage().setItem(0, new ItemStack(Items.STONE, 40));
        order.getStorage().setItem(1, new ItemStack(Items.DIAMOND, 40));

        // Both half stacks go into one pickup, which the golem walks over to fetch.
        for (int i = 0; i < 400 && (chest(home).getContainer().isEmpty() || golem.onTrip()); i++)
            GAME.server().tickServer();
        // The loop stops after 400 ticks, or once home holds something and the golem is off its
        // trip; slot 0 must be a pickup holding diamonds.
        ItemStack brought = chest(home).getContainer().getItem(0);
        assertTrue(DeliveryPickups.isPickup(brought) && DeliveryPickups.holds(brought, new ItemStack(Items.DIAMOND)));
        // The order chest is left with no pickups.
        assertEquals(0, OrderChestPacking.pickups(order.getPackages()));
        assertFalse(golem.onTrip());
        assertEquals("picked_up", golem.lastResult());
        // A negative next slot is expected once nothing is queued.
        assertTrue(golem.nextPackageSlot() < 0);
        golem.discard();
    }

    @Test
    void aCarriedPickupIsKeptOverASaveAndLoadAndDelivered() {
        BlockPos home = new BlockPos(5080, 64, 0);
        for (int x = -1; x <= 7; x++)
            for (int z = -1; z <= 6; z++)
                LEVEL.setBlockAndUpdate(home.offset(x, -1, z), Blocks.STONE.defaultBlockState());
        DeliveryGolem golem = golemAt(home);
        // 40 coal in storage, then ticks until the golem is carrying a package partway through its
        // trip.
        orderChest(home.offset(5, 0, 4), home).getStorage().setItem(0, new ItemStack(Items.COAL, 40));
        for (int i = 0; i < 400 && golem.carriedPackages() == 0; i++)
            GAME.server().tickServer();

        // The golem is saved while carrying and then discarded. The tag is loaded into a newly
        // created golem before that golem joins the level, so the trip and the pickup can only
        // come from the tag.
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, LEVEL.registryAccess());
        golem.saveWithoutId(out);
        golem.discard();
        DeliveryGolem loaded = AllEntityTypes.DELIVERY_GOLEM.get().create(LEVEL, EntitySpawnReason.LOAD);
        loaded.load(TagValueInput.create(ProblemReporter.DISCARDING, LEVEL.registryAccess(), out.buildResult()));
        LEVEL.addFreshEntity(loaded);
        assertEquals(DeliveryTrip.Stage.RETURNING, loaded.getTrip().stage);
        // Further ticks let the reloaded golem finish and leave the coal pickup at home.
        for (int i = 0; i < 400 && loaded.onTrip(); i++)
            GAME.server().tickServer();
        assertTrue(DeliveryPickups.holds(chest(home).getContainer().getItem(0), new ItemStack(Items.COAL)));
        assertEquals("picked_up", loaded.lastResult());
        loaded.discard();
    }

    @Test
    void bothGolemsAreDrawnInTheClientsFrame() {
        DeliveryGolem delivery = golemAt(new BlockPos(5100, 64, 0));
        RedstoneGolem stocker = AllEntityTypes.REDSTONE_GOLEM.get().create(LEVEL, EntitySpawnReason.TRIGGERED);
        stocker.setPos(5102, 64, 0);
        LEVEL.addFreshEntity(stocker);
        GAME.server().tickServer();
        // Collects every texture bound by the render types submitted in frame 0.
        List<Identifier> drawn = GAME.client().render(0).submitted().stream()
                .flatMap(s -> s.renderType().setup().textures().values().stream()).toList();
        // Discarded before the asserts, so a failed check still leaves the shared level without
        // these golems.
        delivery.discard();
        stocker.discard();
        assertTrue(drawn.contains(Workling.asResource("textures/entity/delivery_golem.png")), drawn.toString());
        assertTrue(drawn.contains(Workling.asResource("textures/entity/redstone_golem.png")), drawn.toString());
    }

    @Test
    void sortingUnpacksOwnPackagesAndQueuesTheRest() {
        BlockPos home = new BlockPos(5040, 64, 0);
        DeliveryGolem golem = golemAt(home);
        golem.setCustomName(Component.literal("Bob"));
        AndesiteGolemChestBlockEntity chest = chest(home);
        // Slot 0 holds a package addressed "  BOB " for the golem named Bob, slot 1 one for Ann,
        // and slot 2 a pickup.
        ItemStack own = PackageItem.containing(List.of(new ItemStack(Items.DIAMOND, 3)));
        PackageItem.addAddress(own, "  BOB ");
        ItemStack other = PackageItem.containing(List.of(new ItemStack(Items.STONE)));
        PackageItem.addAddress(other, "Ann");
        chest.getContainer().setItem(0, own);
        chest.getContainer().setItem(1, other);
        chest.getContainer().setItem(2, DeliveryPickups.newPickup());

        // The own package is unpacked in place, matching the name despite case and surrounding
        // spaces, while Ann's package moves to the construction slots and becomes the golem's next
        // package.
        DeliveryPackages.sort(LEVEL, chest);
        assertTrue(ItemStack.matches(new ItemStack(Items.DIAMOND, 3), chest.getContainer().getItem(0)));
        assertTrue(chest.getContainer().getItem(1).isEmpty());
        assertEquals("Ann", PackageItem.getAddress(chest.getConstruction().getItem(0)));
        assertEquals(0, golem.nextPackageSlot());

        // Marking twice leaves a single suffix on the address.
        DeliveryPackages.markDelivered(other);
        DeliveryPackages.markDelivered(other);
        assertEquals("Ann - entregue", PackageItem.getAddress(other));
        assertTrue(DeliveryPackages.insert(chest, other).isEmpty()); // delivered: back into the Baú
        assertTrue(PackageItem.isPackage(chest.getContainer().getItem(1)));
        // The retry flag can be set and then cleared again on the same stack.
        DeliveryPackages.markRetrying(own);
        assertTrue(DeliveryPackages.isRetrying(own));
        DeliveryPackages.clearRetrying(own);
        assertFalse(DeliveryPackages.isRetrying(own));

        // An own package whose two stacks do not both fit stays packed.
        for (int i = 0; i < chest.getContainer().getContainerSize(); i++)
            chest.getContainer().setItem(i, new ItemStack(Items.STONE, 64));
        // With every slot full of stone, two full diamond stacks cannot both come out, so sort
        // must leave this very stack in slot 5.
        own = PackageItem.containing(List.of(new ItemStack(Items.DIAMOND, 64), new ItemStack(Items.DIAMOND, 64)));
        PackageItem.addAddress(own, "Bob");
        chest.getContainer().setItem(5, own);
        DeliveryPackages.sort(LEVEL, chest);
        assertSame(own, chest.getContainer().getItem(5));
        golem.discard();
    }

    @Test
    void aBlankClipboardGetsTheGolemsSheetAndAWrittenOneIsRefused() {
        // The shared joined player; its hand is emptied at the end so other tests start
        // empty-handed.
        ServerPlayer player = GAME.player();
        DeliveryGolem golem = golemAt(new BlockPos(5060, 64, 0));
        ItemStack clipboard = AllBlocks.CLIPBOARD.asStack();
        player.setItemInHand(InteractionHand.MAIN_HAND, clipboard);
        // A blank clipboard in hand gets the golem's info sheet written onto that same stack, and
        // the overlay reports it.
        assertTrue(golem.interact(player, InteractionHand.MAIN_HAND, Vec3.ZERO).consumesAction());
        ClipboardContent sheet = clipboard.get(AllDataComponents.CLIPBOARD_CONTENT);
        assertEquals(ClipboardOverrides.ClipboardType.WRITTEN, sheet.type());
        assertEquals("entity.workling.delivery_golem", key(sheet.pages().get(0).get(0).text()));
        assertEquals("workling.clipboard.golem_info.written", key(player.overlayMessage));

        // A second try on the written clipboard keeps the identical content object and reports
        // that it is not blank.
        golem.interact(player, InteractionHand.MAIN_HAND, Vec3.ZERO);
        assertSame(sheet, clipboard.get(AllDataComponents.CLIPBOARD_CONTENT));
        assertEquals("workling.clipboard.golem_info.not_blank", key(player.overlayMessage));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        golem.discard();
    }

    @Test
    void pickupsHoldNineStacksAndLockedChestsKeepGolemsOut() {
        // Of 640 stone, 64 come back, so a new pickup takes 576, which is nine stacks of 64.
        assertEquals(64, DeliveryPickups.insertInto(DeliveryPickups.newPickup(), new ItemStack(Items.STONE, 640)).getCount());
        UUID owner = new UUID(0, 1);
        // Of these three cases, only the one with both boolean arguments true refuses collection.
        assertTrue(GolemChestLock.mayCollect(false, owner, true, null));
        assertFalse(GolemChestLock.mayCollect(true, owner, true, owner));
        assertTrue(GolemChestLock.mayCollect(true, owner, false, owner));
    }
}
