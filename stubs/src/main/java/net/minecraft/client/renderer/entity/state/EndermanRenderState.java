// Stand-in for Minecraft's EndermanRenderState: an enderman's render state.
package net.minecraft.client.renderer.entity.state;

public class EndermanRenderState extends LivingEntityRenderState {
}
