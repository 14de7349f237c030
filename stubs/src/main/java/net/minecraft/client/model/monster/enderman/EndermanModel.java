// Stand-in for Minecraft's EndermanModel: the enderman's humanoid model.
package net.minecraft.client.model.monster.enderman;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EndermanRenderState;

/**
 * No enderman-specific pose is set, unlike Minecraft's enderman model.
 */
public class EndermanModel<T extends EndermanRenderState> extends HumanoidModel<T> {
    public EndermanModel(ModelPart root) {
        super(root);
    }
}
