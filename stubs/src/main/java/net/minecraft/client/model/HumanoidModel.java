// Stand-in for Minecraft's HumanoidModel: a model with a body, two arms and two legs.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;

public class HumanoidModel<T extends LivingEntityRenderState> extends EntityModel<T> {
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    /**
     * Head and hat are not looked up, unlike Minecraft's HumanoidModel, which takes both.
     */
    public HumanoidModel(ModelPart root) {
        super(root, RenderTypes::entityCutout);
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }
}
