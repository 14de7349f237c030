// Stand-in for Minecraft's AvatarRenderState: a player's render state, with its entity id and the armour it wears.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

public class AvatarRenderState extends LivingEntityRenderState {
    public int id;
    public ItemStack headEquipment = ItemStack.EMPTY;
    public ItemStack chestEquipment = ItemStack.EMPTY;
    public ItemStack legsEquipment = ItemStack.EMPTY;
    public ItemStack feetEquipment = ItemStack.EMPTY;
}
