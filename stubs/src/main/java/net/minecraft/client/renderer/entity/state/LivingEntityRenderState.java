// Stand-in for Minecraft's LivingEntityRenderState: a living entity's render state, with where it looks.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float yRot;
    public float xRot;
}
