/*
 * Draws the visible coupling between a towing jumpspeeder and the one it tows. submitAll walks the
 * level's rendered entities and, for each Jumpspeeder towing another Jumpspeeder, calls submit.
 * submit uses drawnPoint to find both hook points as they appear on screen, then queues an
 * attachment and a ring at each end and a stretched connector bar between them. drawnPoint
 * rebuilds the speeder's drawn transform from position, lift, yaw, lean and roll at the partial
 * tick, so the hooks follow the body while it tilts.
 */
package mod.workling.content.equipment.jumpspeeder;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import mod.workling.AllPartialModels;
import mod.workling.foundation.render.CachedBufferer;
import mod.workling.foundation.render.SuperByteBufferRenderState;

import net.createmod.catnip.api.client.animation.AnimationTickHolder;
import net.createmod.catnip.api.client.render.SuperByteBuffer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class JumpspeederTowRenderer {
    private JumpspeederTowRenderer() {}

    public static void submitAll(PoseStack ms, SubmitNodeCollector queue, Vec3 cam) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        // The partial tick is read once, so every coupling in the frame is interpolated at the
        // same moment.
        float pt = AnimationTickHolder.getPartialTicks();
        for (Entity e : level.entitiesForRendering()) {
            if (e instanceof Jumpspeeder tower && tower.towing()
                    && tower.towedSpeeder() instanceof Jumpspeeder towed) {
                submit(ms, queue, cam, tower, towed, pt);
            }
        }
    }

    // Transforms a model-space offset (in pixels) into the world position as the speeder is drawn.
    public static Vec3 drawnPoint(Jumpspeeder speeder, Vec3 offset, float pt) {
        Vec3 pos = speeder.getPosition(pt);
        float lift = Mth.lerp(pt, speeder.liftO, speeder.lift);
        Matrix4f matrix = new Matrix4f()
                .translation((float) pos.x, (float) (pos.y - (1 - lift) * 7.75f / 16f), (float) pos.z);
        matrix.rotate(Axis.YP.rotationDegrees(180 - speeder.getYRot(pt)));

        float pitch = Mth.lerp(pt, speeder.leanO, speeder.lean);
        float roll = speeder.roll(pt);
        // Pitch and roll pivot about a point 12 pixels above the base. The translate pair moves
        // the pivot there and back, and is skipped when both angles are zero.
        if (pitch != 0 || roll != 0) {
            matrix.translate(0, 12f / 16f, 0);
            matrix.rotate(Axis.XP.rotationDegrees(-pitch));
            matrix.rotate(Axis.ZP.rotationDegrees(roll));
            matrix.translate(0, -12f / 16f, 0);
        }

        // Offsets are given in pixels, so they are divided by 16 to get block units before the
        // transform is applied.
        Vector3f transformed = matrix.transformPosition(new Vector3f(
                (float) offset.x / 16f, (float) offset.y / 16f, (float) offset.z / 16f));
        return new Vec3(transformed.x, transformed.y, transformed.z);
    }

    private static void submit(
		    PoseStack ms,
		    SubmitNodeCollector queue,
		    Vec3 cam,
		    Jumpspeeder tower,
		    Jumpspeeder towed,
		    float pt
    ) {
        Vec3 pointA = drawnPoint(tower, Jumpspeeder.REAR_HOOK, pt);
        Vec3 pointB = drawnPoint(towed, Jumpspeeder.FRONT_HOOK, pt);
        // Each hook point minus a second point 4 pixels away along model z gives the direction
        // that hook faces, which orients its attachment. The towed end shifts by the opposite z
        // sign.
        Vec3 outA = pointA.subtract(drawnPoint(tower, Jumpspeeder.REAR_HOOK.add(0, 0, -4), pt));
        Vec3 outB = pointB.subtract(drawnPoint(towed, Jumpspeeder.FRONT_HOOK.add(0, 0, 4), pt));

        ClientLevel level = Minecraft.getInstance().level;
        // Light is sampled at each hook's own block, so each end is lit where it sits.
        int lightA = LightCoordsUtil.getLightCoords(level, BlockPos.containing(pointA));
        int lightB = LightCoordsUtil.getLightCoords(level, BlockPos.containing(pointB));

        BlockState air = Blocks.AIR.defaultBlockState();
        SuperByteBuffer attachment = CachedBufferer.partial(AllPartialModels.COUPLING_ATTACHMENT, air);
        SuperByteBuffer ring = CachedBufferer.partial(AllPartialModels.COUPLING_RING, air);
        SuperByteBuffer connector = CachedBufferer.partial(AllPartialModels.COUPLING_CONNECTOR, air);

	    Vec3 bar = pointB.subtract(pointA);
        // Bar heading and incline are in degrees: atan2 of z against x gives yaw, and atan2 of y
        // against horizontal distance gives pitch. For example, bar (0, 1, 1) gives yaw -90 and
        // pitch 45.
        float barYaw = (float) (-Math.atan2(bar.z, bar.x) * (180.0F / (float) Math.PI));
        float barPitch = (float) (Math.atan2(bar.y, bar.horizontalDistance()) * (180.0F / (float) Math.PI));
        // End 0 is the tower's rear hook and end 1 is the towed speeder's front hook.
        for (int end = 0; end < 2; end++) {
	        Vec3 at = end == 0 ? pointA : pointB;
	        Vec3 outward = end == 0 ? outA : outB;
	        int light = end == 0 ? lightA : lightB;
            ms.pushPose();
            // The pose stack is drawn relative to the camera, so each world position has the
            // camera subtracted.
            ms.translate(at.x - cam.x, at.y - cam.y, at.z - cam.z);
            ms.rotateDegrees(Axis.YP, (float) (-Math.atan2(outward.z, outward.x) * (180.0F / (float) Math.PI)));
            ms.rotateDegrees(Axis.ZP, (float) (Math.atan2(outward.y, outward.horizontalDistance()) * (180.0F / (float) Math.PI)));
            SuperByteBufferRenderState.capture(attachment.light(light))
		            .submit(ms, RenderTypes.solidMovingBlock(), queue);
            ms.popPose();

            ms.pushPose();
            ms.translate(at.x - cam.x, at.y - cam.y, at.z - cam.z);
            // The attachment turns to its hook's own facing, while the ring turns only to the
            // bar's yaw, so it lines up with the connector.
            ms.rotateDegrees(Axis.YP, barYaw);
            SuperByteBufferRenderState.capture(ring.light(light))
		            .submit(ms, RenderTypes.solidMovingBlock(), queue);
            ms.popPose();
        }

	    // Average the block and sky light of both ends for the connecting bar
	    int meanBlock = (((lightA >> 4) & 0xF) + ((lightB >> 4) & 0xF)) / 2;
	    int meanSky = (((lightA >> 20) & 0xF) + ((lightB >> 20) & 0xF)) / 2;

	    ms.pushPose();
	    ms.translate(pointA.x - cam.x, pointA.y - cam.y, pointA.z - cam.z);
	    ms.rotateDegrees(Axis.YP, barYaw);
	    ms.rotateDegrees(Axis.ZP, barPitch);
	    // Yaw and pitch align local x with the bar, so scaling x by the bar's length stretches the
	    // connector from A toward B.
	    ms.scale((float) bar.length(), 1, 1);
        // The averages are packed back with sky light at bit 20 and block light at bit 4. Integer
        // division rounds down: block 15 and block 4 give 9.
        SuperByteBufferRenderState.capture(connector.light(meanSky << 20 | meanBlock << 4)).submit(ms, RenderTypes.solidMovingBlock(), queue);
	    ms.popPose();
    }
}
