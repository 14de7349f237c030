// Stand-in for Minecraft's ClickType: how a slot of a menu was clicked.
package net.minecraft.world.inventory;

/**
 * Minecraft also has SWAP, CLONE, THROW and QUICK_CRAFT.
 */
public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    PICKUP_ALL
}
