/*
 * Renders a golem with the vanilla enderman model baked from the enderman layer and a shadow
 * radius of 0.5. The texture is fixed when the renderer is built, at
 * workling:textures/entity/<name>.png.
 */
package mod.workling.content.equipment.andesiteGolem;

import mod.workling.Workling;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.enderman.EndermanModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.EndermanRenderState;
import net.minecraft.resources.Identifier;

/**
 * Draws a golem in its own texture on the vanilla enderman model, which stands in until the golems
 * have a model of their own; the textures are blank placeholders until the golems' art is drawn.
 */
public class AndesiteGolemRenderer
        extends MobRenderer<AndesiteGolem, EndermanRenderState, EndermanModel<EndermanRenderState>> {

    private final Identifier texture;

    /** {@code name} is the golem's entity name, which names its texture. */
    public AndesiteGolemRenderer(EntityRendererProvider.Context ctx, String name) {
        super(ctx, new EndermanModel<>(ctx.bakeLayer(ModelLayers.ENDERMAN)), 0.5f);
        // Built once per renderer, so every frame reuses the same id.
        texture = Workling.asResource("textures/entity/" + name + ".png");
    }

    @Override
    public EndermanRenderState createRenderState() {
        return new EndermanRenderState();
    }

    @Override
    public Identifier getTextureLocation(EndermanRenderState state) {
        // Every golem drawn by this renderer uses the same texture, whatever its state.
        return texture;
    }
}
