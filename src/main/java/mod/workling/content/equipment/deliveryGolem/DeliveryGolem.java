/*
 * Delivery golem that runs one pickup trip at a time from tick() while its chest block is active.
 * With no trip it picks an order chest and starts one; it walks out, takes one pickup on arrival,
 * walks back, and inserts what it carries into its home chest. The trip, the carried stacks, the
 * last result and name, and the creation time are saved. The retrying set is not saved and starts
 * empty after a load. Every second it also publishes its custom name to DeliveryDirectory.
 */
package mod.workling.content.equipment.deliveryGolem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mod.workling.AllBlocks;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.GolemChestBlock;
import mod.workling.content.logistics.box.PackageItem;
import mod.workling.content.logistics.orderChest.OrderChestBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The delivery golem. While its chest is active it fetches the pickups of the order chests linked to
 * that chest, one pickup a trip, and puts them into the chest's Baú. A chest it found nothing at is
 * retried once no other chest waits.
 */
public class DeliveryGolem extends AndesiteGolem {
    /** How near the golem must come to its destination, squared: two blocks. */
    private static final double REACH_SQR = 4;

    /**
     * Null between trips; set by startPickup and cleared only once everything carried has gone
     * into the home chest.
     */
    @Nullable
    private DeliveryTrip trip;
    /**
     * Stacks taken from order chests and not yet put into the home chest; whatever doesn't fit
     * stays here for the next try.
     */
    private final List<ItemStack> carried = new ArrayList<>();
    /**
     * Trip addresses where the last visit took nothing or could not be resolved; read through
     * isRetrying and emptied whenever nextPickup finds nothing.
     */
    private final Set<String> retrying = new HashSet<>();
    /**
     * One of "none", "picked_up", "nothing_to_pick_up" or "unreachable", set by work and handOver.
     */
    private String lastResult = "none";
    private String lastName = "";
    /**
     * Game time at creation; on load it is replaced by the saved value, so getDaysSinceCreation
     * counts from the first spawn.
     */
    private long createdAt;

    public DeliveryGolem(EntityType<? extends DeliveryGolem> type, Level level) {
        super(type, level);
        createdAt = level.getGameTime();
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel level && isAlive()) {
            // Every 20 ticks it pushes its custom name, or null to drop the entry; setName ignores
            // names that have not changed.
            if (tickCount % 20 == 0)
                DeliveryDirectory.get(level.getServer()).setName(getUUID(),
                    getCustomName() == null ? null : getCustomName().getString());
            // Trips run only on the server, and only while the chest is active.
            if (!isAsleep())
                work(level);
        }
    }

    /** One step of the trip: choose the next pickup, walk there, take it, walk home and put it in. */
    private void work(ServerLevel level) {
        // Not null here, since work runs only when isAsleep is false, and isAsleep is true for a
        // null chest.
        BlockPos chest = getChestPos();
        if (trip == null) {
            BlockPos next = nextPickup();
            // Nothing to fetch: emptying retrying lets chests skipped earlier be tried again on
            // the next call.
            if (next == null) {
                retrying.clear();
                return;
            }
            // The walk target comes from resolving the order chest's trip address; a chest that
            // does not resolve starts no trip this tick.
            DeliveryDirectory.Resolution res = DeliveryDirectory.resolve(level, chest, DeliveryPickups.tripAddress(next));
            if (res.available())
                startPickup(next, res.destination().point());
            return;
        }
        Vec3 goal = trip.stage == DeliveryTrip.Stage.OUTBOUND ? trip.point : chestTop(chest);
        // Coming within 2 blocks (squared distance 4) counts as arrival; until then the path is
        // requested again every tick.
        if (distanceToSqr(goal) > REACH_SQR) {
            getNavigation().moveTo(goal.x, goal.y, goal.z, 1);
            return;
        }
        getNavigation().stop();
        if (trip.stage == DeliveryTrip.Stage.OUTBOUND) {
            // Resolved again on arrival, so a chest removed or unlinked during the walk is caught
            // here.
            DeliveryDirectory.Resolution res = DeliveryDirectory.resolve(level, chest, trip.address);
            if (res.available()) {
                handOver(level, res.destination(), true);
            } else {
                // Marks the address for retry and heads home with whatever it already carries.
                lastResult = "unreachable";
                retrying.add(trip.address);
                trip.stage = DeliveryTrip.Stage.RETURNING;
            }
        } else if (level.getBlockEntity(chest) instanceof AndesiteGolemChestBlockEntity home) {
            // Each stack is replaced by what insert hands back, and empty ones are dropped.
            // Example: with two packages, the first is fully inserted and removed while the second
            // stays, so the trip goes on and insertion repeats next tick.
            carried.replaceAll(box -> DeliveryPackages.insert(home, box));
            carried.removeIf(ItemStack::isEmpty);
            if (carried.isEmpty())
                trip = null;
        }
    }

    /** Asleep while it has no chest or its chest is not active. */
    public boolean isAsleep() {
        return getChestPos() == null
            || !level().getBlockState(getChestPos()).getOptionalValue(GolemChestBlock.ACTIVE).orElse(false);
    }

    /** The nearest linked order chest with pickups, skipping those being retried. */
    @Nullable
    public BlockPos nextPickup() {
        return DeliveryPickups.next(this);
    }

    public void startPickup(BlockPos orderChest, Vec3 point) {
        trip = new DeliveryTrip(DeliveryPickups.tripAddress(orderChest), point);
    }

    /**
     * At the destination: takes one pickup from the order chest there and turns home. When nothing could be
     * taken and {@code retry} is set, the chest waits until no other chest has pickups.
     */
    public void handOver(ServerLevel level, DeliveryDirectory.Destination destination, boolean retry) {
        // Takes at most one pickup, and only when the destination is an order chest and an
        // OrderChestBlockEntity still stands at its position; in any other case it takes nothing.
        List<ItemStack> taken = destination.kind() == DeliveryDirectory.Kind.ORDER_CHEST
            && level.getBlockEntity(destination.pos()) instanceof OrderChestBlockEntity order ? order.takePickups(1)
            : List.of();
        carried.addAll(taken);
        lastName = destination.name();
        lastResult = taken.isEmpty() ? "nothing_to_pick_up" : "picked_up";
        // Without a trip, only the carried stacks and the results change; the retry set and the
        // stage are left alone.
        if (trip == null)
            return;
        // Example: an empty take with retry set adds the address, while any pickup, or an unset
        // retry, removes it.
        if (taken.isEmpty() && retry)
            retrying.add(trip.address);
        else
            retrying.remove(trip.address);
        // Heads home even with nothing; at the chest an empty carried list then ends the trip.
        trip.stage = DeliveryTrip.Stage.RETURNING;
    }

    /** The first slot of its chest's package section holding an addressed package to deliver, or -1. */
    public int nextPackageSlot() {
        // Returns -1 when there is no chest or the position holds no golem chest block entity.
        if (getChestPos() == null || !(level().getBlockEntity(getChestPos()) instanceof AndesiteGolemChestBlockEntity chest))
            return -1;
        SimpleContainer packages = DeliveryPackages.packages(chest);
        for (int i = 0; i < packages.getContainerSize(); i++)
            if (DeliveryPackages.toDeliver(packages.getItem(i))
                && !PackageItem.getAddress(packages.getItem(i)).isBlank())
                return i;
        return -1;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Any item other than a clipboard, or no usable chest, falls back to the default
        // interaction.
        if (!AllBlocks.CLIPBOARD.isIn(stack) || getChestPos() == null
            || !(level().getBlockEntity(getChestPos()) instanceof AndesiteGolemChestBlockEntity chest))
            return super.mobInteract(player, hand);
        // Only the server writes the clipboard; both sides report SUCCESS.
        if (!level().isClientSide())
            DeliveryGolemClipboardInfo.write(player, stack, this, chest);
        return InteractionResult.SUCCESS;
    }

    @Nullable
    public DeliveryTrip getTrip() {
        return trip;
    }

    public boolean onTrip() {
        return trip != null;
    }

    public boolean isRetrying(String tripAddress) {
        return retrying.contains(tripAddress);
    }

    public int carriedPackages() {
        return carried.size();
    }

    @Nullable
    public ItemStack carriedPackage() {
        // Returns the carried stack itself, not a copy, so changing it changes what the golem
        // holds.
        return carried.isEmpty() ? null : carried.get(0);
    }

    /** What came of the last trip; "none" before the first. */
    public String lastResult() {
        return lastResult;
    }

    /** The name of the last trip's destination. */
    public String lastName() {
        return lastName;
    }

    public int getDaysSinceCreation() {
        // 24000 ticks make one in-game day; 50000 ticks since creation gives 2.
        return (int) ((level().getGameTime() - createdAt) / 24000);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putLong("CreatedAt", createdAt);
        output.store("Carried", ItemStack.CODEC.listOf(), List.copyOf(carried));
        // With no Trip child saved, loading finds nothing to read and sets trip to null.
        if (trip != null) {
            ValueOutput saved = output.child("Trip");
            saved.putString("Address", trip.address);
            saved.store("Point", Vec3.CODEC, trip.point);
            saved.putString("Stage", trip.stage.name());
        }
        output.putString("LastResult", lastResult);
        output.putString("LastName", lastName);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A save without CreatedAt keeps the time set in the constructor.
        createdAt = input.getLongOr("CreatedAt", createdAt);
        carried.clear();
        input.read("Carried", ItemStack.CODEC.listOf()).ifPresent(carried::addAll);
        // A trip comes back only if its Point reads; a missing address becomes "" and a missing
        // stage stays OUTBOUND.
        trip = input.child("Trip").flatMap(saved -> saved.read("Point", Vec3.CODEC).map(point -> {
            DeliveryTrip loaded = new DeliveryTrip(saved.getStringOr("Address", ""), point);
            loaded.stage = DeliveryTrip.Stage.valueOf(saved.getStringOr("Stage", loaded.stage.name()));
            return loaded;
        })).orElse(null);
        lastResult = input.getStringOr("LastResult", lastResult);
        lastName = input.getStringOr("LastName", lastName);
    }
}
