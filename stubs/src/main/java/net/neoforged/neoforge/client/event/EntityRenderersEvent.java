// Stand-in for NeoForge's EntityRenderersEvent: posted on the mod bus to register entity and block entity renderers,
// then to add layers to the player renderers.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import org.jetbrains.annotations.Nullable;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> entities;
        private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> blockEntities;

        public RegisterRenderers(Map<EntityType<?>, EntityRendererProvider<?>> entities,
                                 Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> blockEntities) {
            this.entities = entities;
            this.blockEntities = blockEntities;
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                                                              EntityRendererProvider<T> provider) {
            entities.put(type, provider);
        }

        public <T extends BlockEntity, S extends BlockEntityRenderState> void registerBlockEntityRenderer(
                BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
            blockEntities.put(type, provider);
        }
    }

    public static class AddLayers extends EntityRenderersEvent {
        private final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers;
        private final EntityModelSet entityModels;

        public AddLayers(Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers,
                         EntityModelSet entityModels) {
            this.playerRenderers = playerRenderers;
            this.entityModels = entityModels;
        }

        public Set<PlayerModelType> getSkins() {
            return playerRenderers.keySet();
        }

        public @Nullable AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(PlayerModelType skin) {
            return playerRenderers.get(skin);
        }

        public EntityModelSet getEntityModels() {
            return entityModels;
        }
    }

    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final EntityModelSet entityModels;

        public RegisterLayerDefinitions(EntityModelSet entityModels) {
            this.entityModels = entityModels;
        }

        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
            // The supplier runs at once here; NeoForge keeps it and calls it later, when layer
            // definitions are baked.
            entityModels.definitions.put(layer, definition.get());
        }
    }
}
