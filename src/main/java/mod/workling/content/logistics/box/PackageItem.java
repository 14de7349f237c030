/*
 * Treats packages as ordinary items whose contents and address live in data components. Helpers
 * read and set the address, build a package from a list of stacks, and unpack its contents into a
 * new nine-slot handler. None of the helpers checks that the stack passed in is actually a
 * package.
 */
package mod.workling.content.logistics.box;

import java.util.List;

import mod.workling.AllDataComponents;
import mod.workling.AllItems;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;

/**
 * A package: up to nine stacks of items, each slot holding at most its item's stack size, with the
 * address it is sent to.
 */
public class PackageItem extends Item {

    public static final int SLOTS = 9;

    public PackageItem(Properties properties) {
        super(properties);
    }

    public static boolean isPackage(ItemStack stack) {
        return stack.getItem() instanceof PackageItem;
    }

    /** The address, {@code ""} when there is none. */
    public static String getAddress(ItemStack box) {
        // A missing component reads as the empty address rather than null.
        return box.getOrDefault(AllDataComponents.PACKAGE_ADDRESS, "");
    }

    /** Sets the address, replacing any address the package had. */
    public static void addAddress(ItemStack box, String address) {
        box.set(AllDataComponents.PACKAGE_ADDRESS, address);
    }

    public static void clearAddress(ItemStack box) {
        // Setting null removes the component, so getAddress falls back to its default afterwards.
        box.set(AllDataComponents.PACKAGE_ADDRESS, null);
    }

    /** A new package holding the stacks, one slot each; stacks past the ninth are left out. */
    public static ItemStack containing(List<ItemStack> items) {
        ItemStack box = AllItems.PACKAGE.asStack();
        box.set(AllDataComponents.PACKAGE_CONTENTS,
            ItemContainerContents.fromItems(items.subList(0, Math.min(SLOTS, items.size()))));
        return box;
    }

    /**
     * The contents as a nine-slot handler. It is a copy: a change is kept by setting the handler's
     * contents back on the package.
     */
    public static ItemStacksResourceHandler getContents(ItemStack box) {
        NonNullList<ItemStack> stacks = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
        // Copies into the nine-slot list; slots the component does not fill stay empty.
        box.getOrDefault(AllDataComponents.PACKAGE_CONTENTS, ItemContainerContents.EMPTY).copyInto(stacks);
        return new ItemStacksResourceHandler(stacks);
    }
}
