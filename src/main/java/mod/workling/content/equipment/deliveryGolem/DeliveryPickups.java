package mod.workling.content.equipment.deliveryGolem;

import java.util.List;

import mod.workling.AllDataComponents;
import mod.workling.content.logistics.box.PackageItem;
import mod.workling.foundation.item.ItemHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jetbrains.annotations.Nullable;

/** Pickup requests: empty packages tagged as pickups are filled at order chests linked to the golem's delivery chest.
 *
 *  Пакет-«тара» помечен тегом и не несёт адреса; рейс к сундуку заказов кодируется особым адресом с координатами. */
public final class DeliveryPickups {
    public static final String TAG = "WorklingPickup";
    public static final String NAME_KEY = "item.workling.package.pickup";

    private DeliveryPickups() {}

    /** Whether the stack is a package tagged as a pickup. */
    public static boolean isPickup(ItemStack stack) {
        if (!PackageItem.isPackage(stack))
            return false;
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // A missing custom data component or a missing flag reads as not a pickup.
        return data != null && data.copyTag().getBooleanOr(TAG, false);
    }

    // Tags the package as a pickup, gives it the pickup name and clears its address.
    public static void mark(ItemStack box) {
        CustomData.update(DataComponents.CUSTOM_DATA, box, tag -> tag.putBoolean(TAG, true));
        box.set(DataComponents.ITEM_NAME, Component.translatable(NAME_KEY));
        // Pickups carry no address. Trips to order chests are encoded in the trip address instead.
        PackageItem.clearAddress(box);
    }

    public static ItemStack newPickup() {
        ItemStack box = PackageItem.containing(List.of());
        mark(box);
        return box;
    }

    /** Inserts the stack into the package and returns what did not fit. */
    public static ItemStack insertInto(ItemStack box, ItemStack stack) {
        // An empty stack returns immediately and leaves the package untouched.
        if (stack.isEmpty())
            return ItemStack.EMPTY;
        ItemStacksResourceHandler contents = PackageItem.getContents(box);
        int moved;
        try (Transaction tx = Transaction.openRoot()) {
            // The root transaction is committed at once, so "moved" is the number of items
            // actually inserted.
            moved = ResourceHandlerUtil.insertStacking(contents, ItemResource.of(stack), stack.getCount(), tx);
            tx.commit();
        }
        // The handler state is written back to the package component only when something moved.
        if (moved > 0)
            box.set(AllDataComponents.PACKAGE_CONTENTS, ItemHelper.containerContentsFromHandler(contents));
        // Example: 64 offered and 40 moved returns a new stack of 24. The passed stack itself is
        // not shrunk.
        return moved >= stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    /** Есть ли в пакете предмет, совпадающий со стаком. */
    public static boolean holds(ItemStack box, ItemStack stack) {
        ItemStacksResourceHandler contents = PackageItem.getContents(box);
        for (int i = 0; i < contents.size(); i++)
            if (!contents.getResource(i).isEmpty() && contents.getResource(i).matches(stack))
                return true;
        return false;
    }

    /** Префикс адреса рейса за посылками: маркер в начале, чтобы не спутать с обычным адресом. */
    public static final String TRIP_PREFIX = "§pickup@";

    /** Адрес рейса к сундуку заказов. */
    public static String tripAddress(BlockPos orderChest) {
        // Example: a chest at (10, 64, -3) gives TRIP_PREFIX + "10,64,-3". tripTarget expects
        // exactly this comma form with no spaces.
        return TRIP_PREFIX + orderChest.getX() + "," + orderChest.getY() + "," + orderChest.getZ();
    }

    /** Координаты сундука заказов из адреса рейса или null, если это не рейс за посылками. */
    @Nullable
    public static BlockPos tripTarget(@Nullable String address) {
        // A null address or one without the prefix gives null. So do a wrong part count and a
        // non-integer part; for example "1, 2, 3" fails because of the spaces.
        if (address == null || !address.startsWith(TRIP_PREFIX))
            return null;
        String[] xyz = address.substring(TRIP_PREFIX.length()).split(",");
        if (xyz.length != 3)
            return null;
        try {
            return new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Является ли адрес рейсом за посылками. */
    public static boolean isPickupTrip(@Nullable String address) {
        // The prefix alone is not enough; the coordinates must parse as well.
        return tripTarget(address) != null;
    }

    /** Цель рейса к сундуку заказов, если он привязан к этому сундуку доставки; иначе — отказ. */
    public static DeliveryDirectory.Resolution resolve(ServerLevel home, BlockPos chest, BlockPos order) {
        // Lookup happens only in the golem's home dimension. An unknown chest, or one linked to
        // another delivery chest, resolves to UNKNOWN.
        OrderChestDirectory.Entry e = OrderChestDirectory.get(home.getServer()).at(home.dimension(), order);
        if (e == null || !e.deliveryChest().equals(chest))
            return new DeliveryDirectory.Resolution(null, DeliveryDirectory.Failure.UNKNOWN);
        // The target is the bottom centre of the order chest block, e.g. (10.5, 64, -2.5) for (10,
        // 64, -3).
        return new DeliveryDirectory.Resolution(new DeliveryDirectory.Destination(DeliveryDirectory.Kind.ORDER_CHEST,
            "", home.dimension(), Vec3.atBottomCenterOf(order), null, order), null);
    }

    /** Ближайший к голему привязанный сундук заказов, в котором есть посылки. */
    @Nullable
    public static BlockPos next(DeliveryGolem golem) {
        // Returns null on the client side or when the golem has no delivery chest.
        if (!(golem.level() instanceof ServerLevel home) || golem.getChestPos() == null)
            return null;
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (var e : OrderChestDirectory.get(home.getServer()).linkedTo(home.dimension(), golem.getChestPos())) {
            if (e.packages() <= 0 || golem.isRetrying(tripAddress(e.pos())))
                continue; // empty, or the golem is already retrying this chest
            // Squared distance is enough for comparing. Strict "<" keeps the first of equal
            // distances, and the directory's map order decides which that is.
            double d = golem.distanceToSqr(Vec3.atCenterOf(e.pos()));
            if (d < bestDistance) {
                bestDistance = d;
                best = e.pos();
            }
        }
        return best;
    }
}
