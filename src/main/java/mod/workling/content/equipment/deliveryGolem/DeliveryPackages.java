package mod.workling.content.equipment.deliveryGolem;

import java.util.List;

import mod.workling.AllDataComponents;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.logistics.box.PackageItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;

import org.jetbrains.annotations.Nullable;

/** Packages waiting for delivery are kept in the chest's construction section. Sorting opens packages addressed to this chest's
 *  own golem in place and moves other deliverable packages into the construction section. Retry state is kept as a flag in the
 *  package's custom data. */
public final class DeliveryPackages {
    public static final String DELIVERED_SUFFIX = " - entregue";
    public static final String RETRY_TAG = "WorklingDeliveryRetry";

    private DeliveryPackages() {}

    public static SimpleContainer packages(AndesiteGolemChestBlockEntity chest) {
        return chest.getConstruction();
    }

    public static boolean isDelivered(String address) {
        // The address and the suffix both pass through DeliveryGolemRules.key, so the check
        // follows the same normalisation as other address comparisons.
        return DeliveryGolemRules.key(address).endsWith(DeliveryGolemRules.key(DELIVERED_SUFFIX));
    }

    /** Appends the delivered suffix to the address, marking the box as already handled. */
    public static void markDelivered(ItemStack box) {
        String address = PackageItem.getAddress(box);
        // Blank addresses are never marked. An address that already ends with the suffix is not
        // suffixed again, so repeated calls change nothing.
        if (!address.isBlank() && !isDelivered(address))
            PackageItem.addAddress(box, address + DELIVERED_SUFFIX);
    }

    public static boolean isRetrying(ItemStack box) {
        CustomData data = box.get(DataComponents.CUSTOM_DATA);
        // A box with no custom data, or without the flag, counts as not retrying.
        return data != null && data.copyTag().getBooleanOr(RETRY_TAG, false);
    }

    public static void markRetrying(ItemStack box) {
        CustomData.update(DataComponents.CUSTOM_DATA, box, tag -> tag.putBoolean(RETRY_TAG, true));
    }

    public static void clearRetrying(ItemStack box) {
        // The update runs only when custom data exists, so clearing never adds a custom data
        // component to a box that had none.
        if (box.has(DataComponents.CUSTOM_DATA))
            CustomData.update(DataComponents.CUSTOM_DATA, box, tag -> tag.remove(RETRY_TAG));
    }

    /**
     * A box is deliverable when it is a package, is not yet marked delivered, and is not a pickup.
     */
    public static boolean toDeliver(ItemStack stack) {
        return PackageItem.isPackage(stack)
            && !isDelivered(PackageItem.getAddress(stack))
            && !DeliveryPickups.isPickup(stack); // пакеты-«тара» для самовывоза не развозятся
    }

    public static ItemStack insert(AndesiteGolemChestBlockEntity chest, ItemStack box) {
        // Пакеты к доставке идут в отсек посылок, всё остальное и то, что не влезло, — в сам сундук.
        ItemStack rest = toDeliver(box) ? packages(chest).addItem(box) : box;
        // If the package section took everything, the empty remainder is returned without touching
        // the chest. Whatever fits nowhere is returned to the caller.
        return rest.isEmpty() ? rest : chest.insert(rest);
    }

    /** The name of the golem bound to this chest, or null when the chest has no golem bound. */
    @Nullable
    static String ownName(ServerLevel level, AndesiteGolemChestBlockEntity chest) {
        if (chest.getGolemId() == null)
            return null;
        var golem = chest.getGolem();
        // A live golem's non-blank custom name wins. Otherwise the name comes from the delivery
        // directory by golem id.
        if (golem != null && golem.getCustomName() != null && !golem.getCustomName().getString().isBlank())
            return golem.getCustomName().getString();
        return DeliveryDirectory.get(level.getServer()).golemName(chest.getGolemId());
    }

    /**
     * The bound golem's name is looked up at most once, and only when at least one deliverable
     * package is present.
     */
    public static void sort(ServerLevel level, AndesiteGolemChestBlockEntity chest) {
        SimpleContainer bau = chest.getContainer();
        String own = null;       // resolved lazily
        boolean ownLooked = false;
        for (int slot = 0; slot < bau.getContainerSize(); slot++) {
            ItemStack stack = bau.getItem(slot);
            if (!toDeliver(stack))
                continue;
            if (!ownLooked) {
                own = ownName(level, chest);
                ownLooked = true;
            }
            String address = PackageItem.getAddress(stack);
            if (own != null && DeliveryGolemRules.sameName(address, DeliveryGolemRules.golemAddress(own))) {
                // If unpacking does not fit, the package stays in its slot and is not moved to the
                // package section either.
                open(bau, slot); // unpacks the contents into the chest itself
                continue;
            }
            // A copy is offered so the slot only changes when something actually moved. A partial
            // move leaves the remainder in the slot.
            ItemStack rest = packages(chest).addItem(stack.copy());
            if (rest.getCount() != stack.getCount())
                bau.setItem(slot, rest);
        }
    }

    /** Unpacks the package in the given slot into the container, but only when all of its contents fit. */
    static boolean open(SimpleContainer bau, int slot) {
        ItemStack box = bau.getItem(slot);
        List<ItemStack> contents = box.getOrDefault(AllDataComponents.PACKAGE_CONTENTS, ItemContainerContents.EMPTY)
            .nonEmptyItemCopyStream()
            .toList();

        // This is a dry run on copies, with the package's own slot counted as empty. Nothing is
        // changed unless every item fits.
        SimpleContainer trial = new SimpleContainer(bau.getContainerSize());
        for (int i = 0; i < bau.getContainerSize(); i++)
            trial.setItem(i, i == slot ? ItemStack.EMPTY : bau.getItem(i).copy());
        for (ItemStack item : contents) {
            if (!trial.addItem(item.copy()).isEmpty())
                return false;
        }

        // The slot is cleared before the real inserts so the freed space can be used, as it was in
        // the dry run.
        bau.setItem(slot, ItemStack.EMPTY);
        for (ItemStack item : contents)
            bau.addItem(item);
        return true;
    }
}
