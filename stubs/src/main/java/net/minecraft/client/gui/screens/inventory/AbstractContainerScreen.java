// Stand-in for Minecraft's AbstractContainerScreen: the screen of a menu, a panel in the middle of the GUI with
// the menu's slots, their stacks, the stack on the cursor and the tooltip of the stack under the mouse.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle = Component.translatable("container.inventory");
    protected final int imageWidth;
    protected final int imageHeight;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth,
            int imageHeight) {
        super(title);
        this.menu = menu;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /** Background, then the slots' stacks and the labels relative to the panel, then the cursor stack and tooltip. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = findSlot(mouseX, mouseY);
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        for (Slot slot : menu.slots)
            if (slot.isActive() && slot.hasItem())
                graphics.fakeItem(slot.getItem(), slot.x, slot.y);
        extractLabels(graphics, mouseX, mouseY);
        graphics.pose().popMatrix();
        if (!menu.getCarried().isEmpty())
            graphics.fakeItem(menu.getCarried(), mouseX - 8, mouseY - 8);
        extractTooltip(graphics, mouseX, mouseY);
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, 8, 6, 0xFF404040, false);
        graphics.text(font, playerInventoryTitle, 8, imageHeight - 94, 0xFF404040, false);
    }

    /** The hovered stack's id and the lines its item adds, unless a stack is on the cursor. */
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (hoveredSlot == null || !hoveredSlot.hasItem() || !menu.getCarried().isEmpty())
            return;
        ItemStack stack = hoveredSlot.getItem();
        // The first line is the item's toString, not its hover name as vanilla shows.
        List<Component> lines = new ArrayList<>(List.of(Component.literal(stack.getItem().toString())));
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add,
                TooltipFlag.NORMAL);
        graphics.setTooltipForNextFrame(font, lines, Optional.empty(), mouseX, mouseY);
    }

    /** Whether the mouse is over the panel-relative box, counting a pixel of margin around it. */
    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double mx = mouseX - leftPos;
        double my = mouseY - topPos;
        return mx >= x - 1 && mx < x + width + 1 && my >= y - 1 && my < y + height + 1;
    }

    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots)
            if (slot.isActive() && isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY))
                return slot;
        return null;
    }

    /**
     * A click on a slot picks up or puts down stacks, as the menu's click does; with shift (scancode 225 or 229) held
     * it quick-moves the slot's stack, and a left double-click gathers matching stacks onto the cursor.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        Slot slot = findSlot(event.x(), event.y());
        // A click away from every slot does nothing here, while vanilla drops the cursor stack
        // when the click lands outside the panel.
        if (slot == null)
            return false;
        boolean shift = InputConstants.isKeyDown(225) || InputConstants.isKeyDown(229);
        // Only these three click types are made, while vanilla also spreads stacks by dragging and
        // clones on a middle click.
        menu.clicked(slot.index, event.button(), shift ? ClickType.QUICK_MOVE
                : doubleClick && event.button() == 0 ? ClickType.PICKUP_ALL : ClickType.PICKUP, minecraft.player);
        return true;
    }

    /** Closing the screen closes the menu. */
    @Override
    public void removed() {
        if (minecraft.player != null && minecraft.player.containerMenu == menu)
            minecraft.player.closeContainer();
    }
}
