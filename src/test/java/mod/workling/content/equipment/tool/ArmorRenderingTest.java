/*
 * Checks what the client submits for drawing by collecting the texture ids bound by every render
 * node of one frame. The first test spawns a white enderman on the server and looks for its own
 * body and eye textures instead of the vanilla eyes. The second test dresses the server's first
 * player in prismatic armor piece by piece and checks that the glow textures show up only with the
 * full set, at the animation frame that matches the client player's age. Both tests share one
 * booted game, so each removes what it adds.
 */
package mod.workling.content.equipment.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.content.whiteEnderman.WhiteEnderman;
import mod.workling.content.whiteEnderman.WhiteEndermanRenderer;

import net.minecraft.client.CameraType;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** What the client draws for the white enderman and for a player in the full prismatic set. */
class ArmorRenderingTest {

    /**
     * Booted once for the class; the server, the client and the player list are shared by both
     * tests.
     */
    private static final StandInLauncher.Game GAME = StandInLauncher.boot();

    /**
     * Flattens the texture bindings of every node submitted in the frame into one list, keeping
     * duplicates, so a test can check whether an id was drawn at all.
     */
    private static List<Identifier> textures(SubmitNodeCollector frame) {
        return frame.submitted().stream().flatMap(s -> s.renderType().setup().textures().values().stream()).toList();
    }

    @Test
    void theWhiteEndermanIsDrawnWithItsOwnTextureAndEyes() {
        // The entity is created with the triggered spawn reason and placed close to the origin,
        // and one server tick follows so that the client receives it before rendering.
        WhiteEnderman white = AllEntityTypes.WHITE_ENDERMAN.get().create(GAME.server().overworld(), EntitySpawnReason.TRIGGERED);
        white.setPos(3, 0, 3);
        GAME.server().overworld().addFreshEntity(white);
        GAME.server().tickServer();
        List<Identifier> drawn = textures(GAME.client().render(0));
        // Discarded before the assertions run, so the entity is gone from the shared level whether
        // or not they pass.
        white.discard();
        assertTrue(drawn.contains(WhiteEndermanRenderer.TEXTURE), drawn.toString());
        assertTrue(drawn.contains(WhiteEndermanRenderer.EYES), drawn.toString());
        // The body and eye textures are not enough on their own; the vanilla eye texture must also
        // be absent, so that the enderman is shown to use its own eyes.
        assertTrue(drawn.stream().noneMatch(id -> id.getPath().equals("textures/entity/enderman/enderman_eyes.png")));
    }

    @Test
    void aFullPrismaticSetGlowsWithTheFramesOfItsAge() {
        // Third-person view makes the client draw the local player's own armor; the view is set
        // back to first person at the end.
        GAME.client().options.setCameraType(CameraType.THIRD_PERSON_BACK);
        ServerPlayer player = GAME.server().getPlayerList().getPlayers().getFirst();
        player.setItemSlot(EquipmentSlot.HEAD, AllItems.PRISMATIC_HELMET.asStack());
        player.setItemSlot(EquipmentSlot.CHEST, AllItems.PRISMATIC_CHESTPLATE.asStack());
        player.setItemSlot(EquipmentSlot.LEGS, AllItems.PRISMATIC_LEGGINGS.asStack());
        GAME.server().tickServer();
        // With three pieces and no boots, no glow texture may appear at all.
        assertTrue(textures(GAME.client().render(0)).stream().noneMatch(id -> id.getPath().contains("prismatic_glow")));

        player.setItemSlot(EquipmentSlot.FEET, AllItems.PRISMATIC_SLIME_BOOTS.asStack());
        GAME.server().tickServer();
        List<Identifier> glow = textures(GAME.client().render(0)).stream()
                .filter(id -> id.getPath().contains("prismatic_glow")).toList();
        // The frame comes from the client player's tickCount, which is the age the renderer used.
        // For example, an age is turned into a position, that position into a frame index, and the
        // index into the expected texture id for each piece.
        int age = GAME.client().player.tickCount;
        int frame = PrismaticArmorGlow.frameAt(PrismaticArmorGlow.position(age));
        assertTrue(glow.contains(PrismaticArmorGlow.frame("slime", frame)), glow + " at age " + age);
        assertTrue(glow.contains(PrismaticArmorGlow.frame("leggings", frame)), glow.toString());
        // All four slots are cleared, so the next assertion can require zero prismatic textures,
        // both glow and base.
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET))
            player.setItemSlot(slot, ItemStack.EMPTY);
        GAME.server().tickServer();
        assertEquals(0, textures(GAME.client().render(0)).stream().filter(id -> id.getPath().contains("prismatic")).count());
        GAME.client().options.setCameraType(CameraType.FIRST_PERSON);
    }
}
