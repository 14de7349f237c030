/*
 * Adds a glow layer to every player renderer and draws an animated glow over each armor model
 * while the full prismatic set is worn. addLayers runs per skin type and bakes slim or wide armor
 * models into each Layer. Each submit checks the set from the render state's equipment stacks and
 * picks a texture set per slot. submitGlow then turns ageInTicks into a frame index and blend
 * weight and draws up to two frames whose alphas sum to one.
 */
package mod.workling.content.equipment.tool;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Function;

import mod.workling.AllItems;
import mod.workling.Workling;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.LayeringTransform;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Util;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * The full prismatic set's worn animation: eight glow frames cross-faded over the player's armor models, drawn in an
 * emissive pass.
 */
@EventBusSubscriber(Dist.CLIENT)
public final class PrismaticArmorGlow {

	/**
	 * Frame numbers wrap modulo this, so textures are numbered 00 to 07, and one cycle lasts
	 * FRAMES times FRAME_TICKS, which is 24 ticks.
	 */
	public static final int FRAMES = 8;

	/** Ticks per frame. */
	public static final int FRAME_TICKS = 3;

	/**
	 * Texture set names, used as the file prefix in frame(String, int).
	 */
	public static final String HUMANOID = "humanoid";
	public static final String LEGGINGS = "leggings";
	public static final String SLIME = "slime";
	public static final String JUMPSPEEDER = "jumpspeeder";

	private PrismaticArmorGlow() {}

	/**
	 * Wraps and zero-pads the frame. For example, slime with frame 9 becomes
	 * textures/entity/prismatic_glow/slime_01.png, and negative frames also wrap into 0 to 7.
	 */
	public static Identifier frame(String set, int frame) {
		return Workling
			.asResource(String.format("textures/entity/prismatic_glow/%s_%02d.png", set, Math.floorMod(frame, FRAMES)));
	}

	public static Identifier frame(boolean leggingsPass, int frame) {
		return frame(leggingsPass ? LEGGINGS : HUMANOID, frame);
	}

	/** Which texture set a worn piece glows with: slime boots get their own. */
	public static String set(EquipmentSlot slot, ItemStack worn) {
		// Leggings get their own set whatever the item; the worn stack is inspected only for the
		// feet slot.
		if (slot == EquipmentSlot.LEGS)
			return LEGGINGS;
		if (slot == EquipmentSlot.FEET && AllItems.PRISMATIC_SLIME_BOOTS.isIn(worn))
			return SLIME;
		return HUMANOID;
	}

	/** Animation progress in frames. */
	public static float position(float ageInTicks) {
		return ageInTicks / FRAME_TICKS;
	}

	/** The frame on screen. */
	public static int frameAt(float position) {
		// floorMod keeps negative positions in range, so -0.5 floors to -1 and shows frame 7.
		return Math.floorMod((int) Math.floor(position), FRAMES);
	}

	/** How much of the next frame is shown. */
	public static float blend(float position) {
		// The fractional part, in [0, 1); position 2.25 gives 0.25.
		return position - (float) Math.floor(position);
	}

	@SubscribeEvent
	public static void addLayers(EntityRenderersEvent.AddLayers event) {
		for (PlayerModelType skin : event.getSkins()) {
			AvatarRenderer<AbstractClientPlayer> renderer = event.getPlayerRenderer(skin);
			// Skin types without a player renderer are skipped.
			if (renderer == null)
				continue;
			// The SLIM skin type gets slim armor models, so the glow matches that body shape.
			renderer.addLayer(new PrismaticArmorGlow.Layer(renderer, event.getEntityModels(), skin == PlayerModelType.SLIM));
		}
	}

	public static class Layer extends RenderLayer<AvatarRenderState, PlayerModel> {

		private static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS,
			EquipmentSlot.FEET};

		/** Layering offset so the glow draws over the armor. */
		private static final LayeringTransform OVER_ARMOR = new LayeringTransform("workling_over_armor",
			matrix -> RenderSystem.getProjectionType().applyLayeringTransform(matrix, 2.0f));

		/** Eyes-style emissive render type per texture, with the over-armor layering transform. */
		private static final Function<Identifier, RenderType> GLOW = Util
			.memoize(texture -> RenderType.create("workling_prismatic_glow",
				RenderSetup.builder(RenderPipelines.EYES)
					.setOitPipelines(RenderPipelines.OIT_EYES)
					.withTexture("Sampler0", texture)
					.setLayeringTransform(OVER_ARMOR)
					.sortOnUpload()
					.createRenderSetup()));

		/**
		 * Armor models baked once per layer and looked up per slot in submit.
		 */
		private final ArmorModelSet<PlayerModel> models;

		public Layer(RenderLayerParent<AvatarRenderState, PlayerModel> parent, EntityModelSet modelSet,
			boolean slim) {
			super(parent);
			models = ArmorModelSet.bake(slim ? ModelLayers.PLAYER_SLIM_ARMOR : ModelLayers.PLAYER_ARMOR, modelSet,
				part -> new PlayerModel(part, slim));
		}

		@Override
		public void submit(PoseStack poseStack, SubmitNodeCollector nodeCollector, int lightCoords,
			AvatarRenderState state, float yRot, float xRot) {
			// Uses the stack overload of ArmorSets because render state carries equipment stacks,
			// not the entity. A partial set draws nothing.
			if (state.isInvisible || !ArmorSets.fullPrismatic(state.headEquipment, state.chestEquipment,
				state.legsEquipment, state.feetEquipment))
				return;
			// Passes the real stack only for feet, since set() inspects it only there; other slots
			// get ItemStack.EMPTY.
			for (EquipmentSlot slot : SLOTS)
				submitGlow(nodeCollector, models.get(slot), state, poseStack,
					set(slot, slot == EquipmentSlot.FEET ? state.feetEquipment : ItemStack.EMPTY), state.ageInTicks);
		}

		/** Cross-fades between the current frame and the next, at full brightness. */
		public static <S> void submitGlow(SubmitNodeCollector nodeCollector, Model<? super S> model, S state,
			PoseStack poseStack, String set, float ageInTicks) {
			// At ageInTicks 7.5, position is 2.5, giving frame 2 and blend 0.5, so frames 02 and
			// 03 are each drawn at alpha 0.5. At ageInTicks 21, position is 7, giving frame 7 and
			// blend 0, so only 07 is drawn at full alpha; frame + 1 = 8 would wrap to 00 in
			// frame().
			float position = PrismaticArmorGlow.position(ageInTicks);
			int frame = frameAt(position);
			float blend = PrismaticArmorGlow.blend(position);
			if (blend < 1) // the outgoing frame
				nodeCollector.order(3)
					.submitModel(model, state, poseStack, GLOW.apply(frame(set, frame)), 15728880,
						OverlayTexture.NO_OVERLAY, ARGB.white(1 - blend), null, 0);
			// Skipped at blend 0, when the position falls exactly on a frame.
			if (blend > 0) // the incoming frame
				nodeCollector.order(3)
					.submitModel(model, state, poseStack, GLOW.apply(frame(set, frame + 1)), 15728880,
						OverlayTexture.NO_OVERLAY, ARGB.white(blend), null, 0);
		}
	}
}
