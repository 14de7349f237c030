// Stand-in for Minecraft's PlayerModel: the humanoid model of a player, with wide or slim arms. Its set-up applies
// what the mod's player model mixin would: a player riding a jumpspeeder then takes the seated pose
// (JumpspeederClient.pose).
package net.minecraft.client.model.player;

import mod.workling.content.equipment.jumpspeeder.JumpspeederClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.player.Player;

public class PlayerModel extends HumanoidModel<AvatarRenderState> {
    /** The arm width shows only in cubes, which are not kept. */
    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
    }

    /** Poses the parts for the player drawn, then, as the mod's mixin does, gives a rider its seated pose. */
    @Override
    public void setupAnim(AvatarRenderState state) {
        // Only resets the parts: Minecraft's humanoid set-up would also swing the limbs and turn
        // the head.
        super.setupAnim(state);
        if (Minecraft.getInstance().level.getEntity(state.id) instanceof Player player)
            JumpspeederClient.pose(player, this);
    }
}
