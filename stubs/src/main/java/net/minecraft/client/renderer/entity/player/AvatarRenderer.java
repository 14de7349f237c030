// Stand-in for Minecraft's AvatarRenderer: renders players with the wide or slim player model and their armour.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;

public class AvatarRenderer<T extends AbstractClientPlayer>
        extends LivingEntityRenderer<T, AvatarRenderState, PlayerModel> {
    private final Identifier skin;

    public AvatarRenderer(EntityRendererProvider.Context context, boolean slim) {
        // This stub adds no render layers, unlike the game's player renderer, which adds armour,
        // held-item and cape layers.
        super(context, new PlayerModel(context.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim),
                0.5f);
        skin = Identifier.withDefaultNamespace(slim ? "textures/entity/player/slim/alex.png"
                : "textures/entity/player/wide/steve.png");
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(T player, AvatarRenderState state, float partialTicks) {
        super.extractRenderState(player, state, partialTicks);
        state.id = player.getId();
        state.headEquipment = player.getItemBySlot(EquipmentSlot.HEAD);
        state.chestEquipment = player.getItemBySlot(EquipmentSlot.CHEST);
        state.legsEquipment = player.getItemBySlot(EquipmentSlot.LEGS);
        state.feetEquipment = player.getItemBySlot(EquipmentSlot.FEET);
    }

    /** Players have no skins here, so each model wears the default one. */
    @Override
    public Identifier getTextureLocation(AvatarRenderState state) {
        return skin;
    }
}
