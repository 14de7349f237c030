/*
 * Renders the white enderman with the vanilla Enderman renderer and model but with its own body
 * texture and eye texture. After the superclass constructor installs the vanilla layers, the
 * constructor scans them and swaps each EnderEyesLayer for an EyesLayer that returns EYES_TYPE.
 * getTextureLocation returns TEXTURE for every render state.
 */
package mod.workling.content.whiteEnderman;

import mod.workling.Workling;

import net.minecraft.client.model.monster.enderman.EndermanModel;
import net.minecraft.client.renderer.entity.EndermanRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.EnderEyesLayer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.state.EndermanRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/**
 * Reusa o modelo do Enderman vanilla com textura propria. A camada de olhos
 * vanilla e trocada por uma que usa a textura {@link #EYES} via
 * {@link RenderTypes#eyes}.
 */
public class WhiteEndermanRenderer extends EndermanRenderer {

    public static final Identifier TEXTURE =
            Workling.asResource("textures/entity/white_enderman/white_enderman.png");
    public static final Identifier EYES =
            Workling.asResource("textures/entity/white_enderman/white_enderman_eyes.png");

    /**
     * Built once when the class loads and shared by every renderer instance and eye layer.
     */
    private static final RenderType EYES_TYPE = RenderTypes.eyes(EYES);

    public WhiteEndermanRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // Replacing in place with set keeps the layer at its original position in the drawing
        // order.
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i) instanceof EnderEyesLayer) {
                layers.set(i, new EyesLayer<EndermanRenderState, EndermanModel<EndermanRenderState>>(this) {
                    @Override
                    public RenderType renderType() {
                        return EYES_TYPE;
                    }
                });
            }
        }
    }

    @Override
    public Identifier getTextureLocation(EndermanRenderState state) {
        return TEXTURE;
    }
}
