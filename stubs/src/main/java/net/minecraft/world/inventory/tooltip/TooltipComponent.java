// Stand-in for Minecraft's TooltipComponent: a picture shown in a tooltip beside its lines.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
