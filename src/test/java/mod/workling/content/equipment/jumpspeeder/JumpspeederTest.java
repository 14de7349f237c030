/*
 * Checks the Jumpspeeder on the server alone: placing it from the chassis, seats, naming, the gear
 * menu and lock, driving and fuel burn, floating and refuelling, towing, crashes and wrecks,
 * saving and the goggles readout. The package-level helpers site(), speeder(), tank() and
 * fairing() are also used by the client test, so both share the nextSite counter and their floors
 * never overlap. tick() here runs only the server; driving is done by calling simulate with
 * Controls directly or by sending the packets the client would send through ClientNetworkHelper.
 * Each test builds its own floor and speeders and leaves them in place.
 */
package mod.workling.content.equipment.jumpspeeder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import mod.workling.AllBlocks;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.content.equipment.jetpack.FuelTankItem;

import net.createmod.catnip.api.client.network.ClientNetworkHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

class JumpspeederTest {

    private static final StandInLauncher.Game GAME = StandInLauncher.boot();
    private static final ServerLevel LEVEL = GAME.server().overworld();
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;
    /**
     * Shared by every caller of site(), in both test classes, and only ever increases.
     */
    private static int nextSite;

    /** A fresh 16x16 stone floor at y 100, far from everything else; its middle top. */
    static Vec3 site() {
        // Each floor is 64 blocks further along x; the third call, for example, centres at x
        // 40128.
        int x = 40_000 + 64 * nextSite++;
        // dx and dz run from -8 to 7, giving sixteen columns each way.
        for (int dx = -8; dx < 8; dx++)
            for (int dz = -8; dz < 8; dz++) {
                LEVEL.setBlockAndUpdate(new BlockPos(x + dx, 100, 40_000 + dz), Blocks.STONE.defaultBlockState());
                // Clears five layers above the stone so the space over the floor is air.
                for (int y = 101; y < 106; y++)
                    LEVEL.setBlockAndUpdate(new BlockPos(x + dx, y, 40_000 + dz), Blocks.AIR.defaultBlockState());
            }
        // The block centre on x and z, at y 101, the top face of the stone.
        return new Vec3(x + 0.5, 101, 40_000.5);
    }

    private static ServerPlayer player(String name, Vec3 at) {
        ServerPlayer player = new ServerPlayer(GAME.server(), LEVEL, new GameProfile(UUID.randomUUID(), name));
        player.setPos(at);
        LEVEL.addFreshEntity(player);
        return player;
    }

    /** Facing +x, with a steam engine and a full tank of water. */
    static Jumpspeeder speeder(Vec3 at) {
        // Yaw -90 faces +x in Minecraft's yaw convention.
        Jumpspeeder speeder = Jumpspeeder.create(LEVEL, at, -90);
        LEVEL.addFreshEntity(speeder);
        speeder.gear.setItem(Jumpspeeder.ENGINE_SLOT, AllItems.STEAM_JETPACK_ENGINE.asStack());
        speeder.gear.setItem(Jumpspeeder.tankSlot(0), tank(10000));
        return speeder;
    }

    static ItemStack tank(int water) {
        ItemStack tank = AllItems.FUEL_TANK.asStack();
        FuelTankItem.setFuel(tank, new FluidStack(net.minecraft.world.level.material.Fluids.WATER, water));
        return tank;
    }

    static ItemStack fairing(FairingPart part, FairingMetal metal) {
        return AllItems.FAIRING.get(part).get(metal).asStack();
    }

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++)
            GAME.server().tickServer();
    }

    /** Turns the player's eyes to the point. */
    private static void lookAt(ServerPlayer player, Vec3 point) {
        Vec3 to = point.subtract(player.getEyePosition());
        // Yaw is atan2(-dx, dz) in degrees; a point straight along +x gives atan2(-1, 0) = -90.
        player.setYRot((float) (Mth.atan2(-to.x, to.z) * Mth.RAD_TO_DEG));
        // Pitch is negative when looking up, so the rise over horizontal distance is negated.
        player.setXRot((float) (-Mth.atan2(to.y, to.horizontalDistance()) * Mth.RAD_TO_DEG));
    }

    /** The goggles' status line, as the last part of its key. */
    private static String status(Jumpspeeder speeder) {
        // The status is the first argument of the tooltip's second line.
        Component status = (Component) ((TranslatableContents) JumpspeederGoggles.tooltip(speeder, "").get(1).getContents()).getArgs()[0];
        // Removes the key prefix, leaving values such as running or off.
        return ((TranslatableContents) status.getContents()).getKey().replace("workling.goggles.jumpspeeder.status.", "");
    }

    @Test
    void theChassisPlacesASpeederToRideTwoUpSwitchSeatsAndName() {
        Vec3 at = site();
        ServerPlayer pilot = player("Pilot", at.add(0, 0, 3)), pillion = player("Pillion", at.add(0, 0, 3));
        pilot.setItemInHand(HAND, AllItems.JUMPSPEEDER_CHASSIS.asStack());
        // The placed speeder takes the placer's yaw of 30.
        pilot.setYRot(30);
        BlockPos floor = BlockPos.containing(at).below();
        // Uses the chassis on the top face of the stone under the site.
        pilot.getMainHandItem().useOn(new UseOnContext(pilot, HAND, new BlockHitResult(at, Direction.UP, floor, false)));
        Jumpspeeder speeder = LEVEL.getEntitiesOfClass(Jumpspeeder.class, new AABB(floor).inflate(1)).getFirst();
        assertEquals(30, speeder.getYRot());
        // Placing uses up the chassis.
        assertTrue(pilot.getMainHandItem().isEmpty());

        // The first rider to interact takes the front seat and the second the pillion.
        speeder.interact(pilot, HAND, Vec3.ZERO);
        speeder.interact(pillion, HAND, Vec3.ZERO);
        assertSame(pilot, speeder.pilot());
        assertSame(pillion, speeder.pillion());
        pilot.stopRiding();
        // Moves the pillion to its seat before aiming, so the look direction is taken from where
        // it sits.
        speeder.positionRider(pillion);
        // Aims at the point worldPoint gives for (0, 22, 8), lowered by REST_DROP; interacting
        // while looking there moves the pillion into the empty front seat.
        lookAt(pillion, speeder.worldPoint(new Vec3(0, 22, 8)).subtract(0, Jumpspeeder.REST_DROP, 0));
        speeder.interact(pillion, HAND, Vec3.ZERO);
        assertSame(pillion, speeder.pilot());

        ItemStack tag = new ItemStack(Items.NAME_TAG);
        tag.set(DataComponents.CUSTOM_NAME, Component.literal("Zoom"));
        pilot.setItemInHand(HAND, tag);
        speeder.interact(pilot, HAND, Vec3.ZERO);
        assertEquals("Zoom", speeder.getDisplayName().getString());
        // Naming uses up the tag.
        assertTrue(tag.isEmpty());
    }

    @Test
    void theGearMenuFitsGearByShiftClickAndItsKeyLocksOutOthers() {
        Vec3 at = site();
        Jumpspeeder speeder = Jumpspeeder.create(LEVEL, at, -90);
        LEVEL.addFreshEntity(speeder);
        ServerPlayer owner = player("Owner", at), stranger = player("Stranger", at);
        // Interacting with a wrench opens the gear menu rather than seating the owner.
        owner.setItemInHand(HAND, AllItems.WRENCH.asStack());
        speeder.interact(owner, HAND, Vec3.ZERO);
        JumpspeederMenu menu = (JumpspeederMenu) owner.containerMenu;
        List<ItemStack> gear = List.of(fairing(FairingPart.SEAT, FairingMetal.IRON), AllItems.STEAM_JETPACK_ENGINE.asStack(),
                tank(100), tank(0), AllItems.MOTORCYCLE_CHEST.asStack());
        // Matches gear item by item: where each shift-clicked stack must land.
        int[] slots = {FairingPart.SEAT.ordinal(), Jumpspeeder.ENGINE_SLOT, Jumpspeeder.tankSlot(0), Jumpspeeder.tankSlot(1),
                Jumpspeeder.CHEST_SLOT};
        for (int i = 0; i < gear.size(); i++) {
            // Each item goes to inventory slot 9 + i and is shift-clicked from menu slot INV_FIRST
            // + i.
            owner.getInventory().setItem(9 + i, gear.get(i).copy());
            menu.quickMoveStack(owner, JumpspeederMenu.INV_FIRST + i);
            assertTrue(ItemStack.matches(gear.get(i), speeder.gear.getItem(slots[i])), "slot " + slots[i]);
        }
        assertTrue(speeder.hasChest() && menu.chestOn());
        // Shift-clicking the engine slot sends the engine back into the owner's inventory.
        menu.quickMoveStack(owner, Jumpspeeder.ENGINE_SLOT);
        assertTrue(speeder.gear.getItem(Jumpspeeder.ENGINE_SLOT).isEmpty());
        assertTrue(owner.getInventory().contains(AllItems.STEAM_JETPACK_ENGINE.asStack()));

        menu.clickMenuButton(owner, JumpspeederMenu.BUTTON_LOCK);
        assertTrue(speeder.locked());
        stranger.setItemInHand(HAND, AllItems.WRENCH.asStack());
        speeder.interact(stranger, HAND, Vec3.ZERO);
        assertEquals("workling.jumpspeeder.lock.locked", ((TranslatableContents) stranger.overlayMessage.getContents()).getKey());
        // The OR stops at the first true term, and any true fails: no menu, no seat and no lock
        // toggle for a stranger.
        assertFalse(stranger.containerMenu instanceof JumpspeederMenu || speeder.mount(stranger, false) || speeder.toggleLock(stranger));
        // In creative the stranger can mount despite the lock.
        stranger.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        assertTrue(speeder.mount(stranger, false));
        menu.clickMenuButton(owner, JumpspeederMenu.BUTTON_LOCK);
        assertFalse(speeder.locked());
    }

    @Test
    void itDrivesOnTheControlsAndThePilotsPacketsBurningItsTanksInOrder() {
        // Six blocks back leaves about thirteen blocks of floor ahead along +x.
        Vec3 at = site().add(-6, 0, 0);
        Jumpspeeder speeder = speeder(at);
        // Two units in the first tank run out quickly, so burning has to move on to the second.
        speeder.gear.setItem(Jumpspeeder.tankSlot(0), tank(2));
        speeder.gear.setItem(Jumpspeeder.tankSlot(1), tank(10000));
        ServerPlayer dev = GAME.player();
        dev.setPos(at);
        assertTrue(speeder.mount(dev, false));
        for (int i = 0; i < 20; i++)
            speeder.simulate(new Jumpspeeder.Controls(true, false, false, false, i < 10, false));
        assertTrue(speeder.getX() > at.x + 1 && speeder.speed > 0 && speeder.targetHeight > 1, "moved " + speeder.position());
        // W was first pressed within this same tick count, so this is the second tap
        speeder.simulate(Jumpspeeder.Controls.NONE);
        speeder.simulate(new Jumpspeeder.Controls(true, false, false, false, false, false));
        assertTrue(speeder.cruise);
        double speed = speeder.speed;
        // The ten-flag form of Controls; afterwards yaw must have moved off -90, speed dropped and
        // sideSpeed be zero.
        speeder.simulate(new Jumpspeeder.Controls(false, false, false, true, false, false, true, false, true, false));
        assertTrue(speeder.getYRot() > -90 && speeder.speed < speed && speeder.sideSpeed == 0);

        // These packets take effect by the next server tick, checked after tick(1).
        ClientNetworkHelper.INSTANCE.sendToServer(new JumpspeederHornPacket(speeder.getId(), true));
        ClientNetworkHelper.INSTANCE.sendToServer(new JumpspeederDescendPacket(speeder.getId(), true));
        ClientNetworkHelper.INSTANCE.sendToServer(new JumpspeederStrafePacket(speeder.getId(), 1));
        ClientNetworkHelper.INSTANCE.sendToServer(new JumpspeederCruisePacket(speeder.getId(), false));
        tick(1);
        assertTrue(speeder.horn() && speeder.descending() && !speeder.cruise);
        assertTrue((speeder.state() & Jumpspeeder.STATE_STRAFE_RIGHT) != 0);
        // The impact lowers chassis health with no tick in between.
        ClientNetworkHelper.INSTANCE.sendToServer(new JumpspeederImpactPacket(speeder.getId(), 0.5f));
        assertTrue(speeder.chassisHealth() < Jumpspeeder.CHASSIS_HEALTH);

        tick(10);
        // The first tank is drained before the second is touched.
        assertTrue(FuelTankItem.fuel(speeder.gear.getItem(Jumpspeeder.tankSlot(0))).isEmpty());
        assertTrue(FuelTankItem.fuel(speeder.gear.getItem(Jumpspeeder.tankSlot(1))).getAmount() < 10000);
        dev.stopRiding();
        tick(1);
        // Leaving the seat stops the horn and the engine.
        assertFalse(speeder.horn() || speeder.working());
    }

    @Test
    void itFloatsOnWaterAndRefuelsOverADrainAndATankScoopsASource() {
        Vec3 at = site();
        BlockPos pool = BlockPos.containing(at).offset(4, 0, 0);
        // Three water sources in a row along z, four blocks ahead of the site centre.
        for (int dz = -1; dz <= 1; dz++)
            LEVEL.setBlockAndUpdate(pool.offset(0, 0, dz), Blocks.WATER.defaultBlockState());
        // Starts 0.2 above the bottom of the middle water block.
        Jumpspeeder floating = speeder(Vec3.atBottomCenterOf(pool).add(0, 0.2, 0));
        tick(30);
        assertTrue(floating.working());
        // Settles at the block's Y plus 8/9, within 0.15: at y 101 that is about 101.89.
        assertEquals(pool.getY() + 8 / 9.0, floating.getY(), 0.15);

        // The drain replaces the stone under x - 4, so its top is level with the floor.
        BlockPos drain = BlockPos.containing(at).offset(-4, -1, 0);
        LEVEL.setBlockAndUpdate(drain, AllBlocks.ITEM_DRAIN.getDefaultState());
        var handler = LEVEL.getCapability(Capabilities.Fluid.BLOCK, drain, Direction.UP);
        try (Transaction tx = Transaction.openRoot()) {
            // The insert takes effect only when the transaction commits.
            handler.insert(FluidResource.of(net.minecraft.world.level.material.Fluids.WATER), 1000, tx);
            tx.commit();
        }
        Jumpspeeder parked = speeder(Vec3.atBottomCenterOf(drain.above()));
        // 9990 plus 0 in the tanks; taking all 1000 from the drain makes 10990.
        parked.gear.setItem(Jumpspeeder.tankSlot(0), tank(9990));
        parked.gear.setItem(Jumpspeeder.tankSlot(1), tank(0));
        // One call moves 50 units, so draining 1000 takes twenty calls.
        assertEquals(50, parked.refuelFromDrain());
        while (parked.refuelFromDrain() > 0) {
        }
        assertEquals(10990, parked.fuel());
        assertEquals(0, handler.getAmountAsLong(0));

        ServerPlayer player = player("Scooper", Vec3.atCenterOf(pool));
        // Puts the eye 1.2 above the water block's centre, and pitch 90 looks straight down at it.
        player.setPos(Vec3.atCenterOf(pool).add(0, 1.2 - player.getEyeHeight(), 0));
        player.setXRot(90);
        player.setItemInHand(HAND, AllItems.FUEL_TANK.asStack());
        player.getMainHandItem().getItem().use(LEVEL, player, HAND);
        // Using the empty tank takes one source as 1000 units and removes it.
        assertEquals(1000, FuelTankItem.fuel(player.getMainHandItem()).getAmount());
        assertTrue(LEVEL.getFluidState(pool).isEmpty());
    }

    @Test
    void aCouplingTowsAnotherSpeederAndTheWrenchUnhooksIt() {
        Vec3 at = site();
        Jumpspeeder tower = speeder(at), towed = speeder(at.add(-4.5, 0, 0));
        ServerPlayer player = player("Tower", at.add(0, 0, 3));
        // Two couplings; hooking uses one, leaving a count of 1.
        player.setItemInHand(HAND, AllItems.MINECART_COUPLING.asStack(2));
        tower.interact(player, HAND, Vec3.ZERO);
        towed.interact(player, HAND, Vec3.ZERO);
        assertTrue(tower.towing() && towed.towed());
        assertEquals(1, player.getMainHandItem().getCount());
        // Moving the tower two blocks forward then ticking makes the towed speeder follow until
        // the hook distance matches towLength within 0.05.
        tower.setPos(tower.position().add(2, 0, 0));
        tick(2);
        assertEquals(towed.towLength(), towed.hookPoint(false).distanceTo(tower.hookPoint(true)), 0.05);

        player.setItemInHand(HAND, AllItems.WRENCH.asStack());
        // Sneaking with the wrench unhooks the tow and returns the coupling.
        player.setShiftKeyDown(true);
        towed.interact(player, HAND, Vec3.ZERO);
        assertFalse(tower.towing() || towed.towed());
        assertTrue(player.getInventory().contains(AllItems.MINECART_COUPLING.asStack()));
    }

    @Test
    void aWallCrashHurtsPilotAndFairingAWreckDropsItsLoadAndLightsFollowIt() {
        Vec3 at = site();
        Jumpspeeder speeder = speeder(at.add(-6, 0, 0));
        speeder.gear.setItem(FairingPart.HEADLIGHT.ordinal(), fairing(FairingPart.HEADLIGHT, FairingMetal.IRON));
        ServerPlayer pilot = player("Crasher", at);
        speeder.mount(pilot, false);
        // Forty forward steps, each followed by a server tick so the lights are placed as it
        // moves.
        for (int i = 0; i < 40; i++) {
            speeder.simulate(new Jumpspeeder.Controls(true, false, false, false, false, false));
            tick(1);
        }
        // The lights in the world are exactly those the speeder wants with its headlight on.
        assertEquals(speeder.wantedLights(true).keySet(), speeder.lightPositions());
        assertTrue(speeder.lightPositions().stream().allMatch(pos -> LEVEL.getBlockState(pos).is(Blocks.LIGHT)));

        // A wall three blocks tall, three blocks ahead of the speeder.
        for (int y = 101; y < 104; y++)
            LEVEL.setBlockAndUpdate(BlockPos.containing(speeder.getX() + 3, y, at.z), Blocks.STONE.defaultBlockState());
        // Up to ten more forward steps, ending early once the speeder has stopped.
        for (int i = 0; i < 10 && speeder.speed > 0; i++)
            speeder.simulate(new Jumpspeeder.Controls(true, false, false, false, false, false));
        assertEquals(0, speeder.speed);
        assertTrue(pilot.getHealth() < 20 && speeder.gear.getItem(0).getDamageValue() > 0);

        pilot.stopRiding();
        tick(1);
        // Once the rider gets off, the lights are removed.
        assertTrue(speeder.lightPositions().isEmpty());
        speeder.gear.setItem(0, ItemStack.EMPTY);
        speeder.gear.setItem(Jumpspeeder.CHEST_SLOT, AllItems.MOTORCYCLE_CHEST.asStack());
        speeder.storage.setItem(0, new ItemStack(Items.DIAMOND, 3));
        // Clears the hurt cooldown so the 100 damage is not ignored.
        speeder.clearHurtCooldown();
        // Wrecking removes the speeder and drops the chest's diamonds near it.
        speeder.hurtServer(LEVEL, LEVEL.damageSources().playerAttack(pilot), 100);
        assertTrue(speeder.isRemoved());
        assertTrue(LEVEL.getEntitiesOfClass(ItemEntity.class, speeder.getBoundingBox().inflate(2))
                .stream().anyMatch(item -> item.getItem().is(Items.DIAMOND)));
    }

    @Test
    void itSavesAndLoadsItsNameGearLockFuelDebtTowAndLights() {
        Vec3 at = site();
        Jumpspeeder speeder = speeder(at), other = speeder(at.add(-4.5, 0, 0));
        speeder.gear.setItem(0, fairing(FairingPart.HEADLIGHT, FairingMetal.RADIANCE));
        speeder.storage.setItem(4, new ItemStack(Items.DIAMOND));
        // Hooks other as tower and speeder as towed, so the copy must load as towed.
        Jumpspeeder.hook(other, speeder);
        speeder.setOwner(UUID.randomUUID(), "Saver");
        speeder.setCustomName(Component.literal("Comet"));
        speeder.burn(1);
        speeder.updateLights(true, true);
        // Saves with registry access so the item stacks and names can be written.
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, LEVEL.registryAccess());
        speeder.saveWithoutId(out);
        Jumpspeeder copy = AllEntityTypes.JUMPSPEEDER.get().create(LEVEL, EntitySpawnReason.LOAD);
        copy.load(TagValueInput.create(ProblemReporter.DISCARDING, LEVEL.registryAccess(), out.buildResult()));
        for (int i = 0; i < Jumpspeeder.GEAR_SIZE; i++)
            assertTrue(ItemStack.matches(speeder.gear.getItem(i), copy.gear.getItem(i)), "gear " + i);
        assertTrue(copy.storage.getItem(4).is(Items.DIAMOND));
        assertEquals("Saver", copy.ownerName());
        assertEquals("Comet", copy.getDisplayName().getString());
        assertTrue(copy.towed());
        assertEquals(speeder.towLength(), copy.towLength(), 1e-6);
        assertFalse(copy.lightPositions().isEmpty());
        assertEquals(speeder.lightPositions(), copy.lightPositions());
        // burn(1) on the copy returns 1, as on the original after its own burn(1).
        assertEquals(1, copy.burn(1));
    }

    @Test
    void theGogglesTellRunningOffNoFuelAndNoThruster() {
        Vec3 at = site();
        Jumpspeeder speeder = speeder(at);
        ServerPlayer pilot = player("Reader", at);
        speeder.mount(pilot, false);
        // One tick with a rider gives running.
        tick(1);
        assertEquals("running", status(speeder));
        pilot.stopRiding();
        tick(1);
        assertEquals("off", status(speeder));
        // An empty tank gives no_fuel; removing the engine as well gives no_thruster, which takes
        // precedence.
        speeder.gear.setItem(Jumpspeeder.tankSlot(0), tank(0));
        assertEquals("no_fuel", status(speeder));
        speeder.gear.setItem(Jumpspeeder.ENGINE_SLOT, ItemStack.EMPTY);
        assertEquals("no_thruster", status(speeder));
    }
}
