// Stand-in for Minecraft's TooltipDisplay: which parts of an item's tooltip are shown; this host shows them all.
package net.minecraft.world.item.component;

public final class TooltipDisplay {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();

    private TooltipDisplay() {}
}
