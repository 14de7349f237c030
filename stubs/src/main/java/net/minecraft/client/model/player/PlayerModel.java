// Stand-in for Minecraft's PlayerModel: the humanoid model of a player, with wide or slim arms.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel extends HumanoidModel<AvatarRenderState> {
    /** The arm width shows only in cubes, which are not kept. */
    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
    }
}
