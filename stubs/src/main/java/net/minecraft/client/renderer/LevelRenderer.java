// Stand-in for Minecraft's LevelRenderer (with the entity and block entity render dispatchers): keeps the renderers
// the mods register and draws the client level's entities and block entities through them into a recorded frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

public class LevelRenderer {
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRendererProvider.Context context = new EntityRendererProvider.Context(entityModels);
    private final Map<EntityType<?>, EntityRendererProvider<?>> entityProviders = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> blockEntityProviders = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?, ?>> entityRenderers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers = new HashMap<>();
    private final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers =
            new EnumMap<>(PlayerModelType.class);

    /**
     * Asks the mods for their renderers, makes the players' ones and lets the mods add layers to those. The other
     * renderers are made from their providers when first drawn, so a provider that cannot be made only fails a frame.
     */
    public void reload(IEventBus modBus) {
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(entityModels));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(entityProviders, blockEntityProviders));
        for (PlayerModelType model : PlayerModelType.values())
            playerRenderers.put(model, new AvatarRenderer<>(context, model == PlayerModelType.SLIM));
        modBus.post(new EntityRenderersEvent.AddLayers(playerRenderers, entityModels));
    }

    /** Draws the level seen from {@code camera}, which is left out in first person; players get the wide model. */
    public SubmitNodeCollector renderLevel(ClientLevel level, @Nullable Entity camera, boolean firstPerson,
                                           float partialTick) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        CameraRenderState cameraState = new CameraRenderState();
        if (camera != null)
            cameraState.pos = camera.getEyePosition();
        PoseStack poseStack = new PoseStack();
        // Every entity is drawn, with no frustum or distance culling and no shouldRender check,
        // unlike Minecraft's level renderer.
        for (Entity entity : level.entitiesForRendering())
            if (entity != camera || !firstPerson)
                submitEntity(entity, partialTick, poseStack, collector, cameraState);
        // Block entities likewise skip the culling and view-distance checks Minecraft makes.
        for (BlockEntity blockEntity : level.getBlockEntities())
            submitBlockEntity(blockEntity, partialTick, poseStack, collector, cameraState);
        LevelRenderState levelState = new LevelRenderState();
        levelState.cameraRenderState.pos = cameraState.pos;
        // The event's level state carries only the camera position, unlike the full level state
        // Minecraft passes.
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(levelState, poseStack, collector));
        return collector;
    }

    @SuppressWarnings("unchecked")
    private <E extends Entity, S extends EntityRenderState> void submitEntity(E entity, float partialTick,
            PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        EntityRenderer<E, S> renderer = (EntityRenderer<E, S>) (entity instanceof AbstractClientPlayer
                ? playerRenderers.get(PlayerModelType.WIDE)
                : entityRenderers.computeIfAbsent(entity.getType(), type -> entityProviders.containsKey(type)
                        ? entityProviders.get(type).create(context) : null));
        // The host's own entities are drawn by its renderers, which are not kept here; any other entity without a
        // renderer fails the frame, as in the game.
        if (renderer == null) {
            Identifier type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            if (type.getNamespace().equals("minecraft"))
                return;
            throw new IllegalStateException("No renderer registered for " + type);
        }
        S state = renderer.createRenderState(entity, partialTick);
        poseStack.pushPose();
        // Translates by the state's position alone: unlike Minecraft's entity render dispatcher,
        // the renderer's render offset is not added and no shadow, flame or hitbox is drawn.
        poseStack.translate(state.x - camera.pos.x, state.y - camera.pos.y, state.z - camera.pos.z);
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
    }

    @SuppressWarnings("unchecked")
    private <B extends BlockEntity, S extends BlockEntityRenderState> void submitBlockEntity(B blockEntity,
            float partialTick, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        BlockEntityRenderer<B, S> renderer = (BlockEntityRenderer<B, S>) blockEntityRenderers.computeIfAbsent(
                blockEntity.getType(), type -> blockEntityProviders.containsKey(type)
                        ? blockEntityProviders.get(type).create(new BlockEntityRendererProvider.Context()) : null);
        if (renderer == null)
            return;
        S state = renderer.createRenderState();
        renderer.extractRenderState(blockEntity, state, partialTick, camera.pos);
        Vec3 corner = Vec3.atLowerCornerOf(blockEntity.getBlockPos()).subtract(camera.pos);
        poseStack.pushPose();
        poseStack.translate(corner.x, corner.y, corner.z);
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
    }
}
