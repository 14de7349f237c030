/*
 * Checks that a full set of refined radiance armor keeps a light block at the wearer's eye block
 * on the server. The light must move with the player, vanish when a piece is taken off, and be
 * cleared on respawn and on logout. Each test logs in a fresh player with a random id at a fixed
 * spot and removes it again, because the server is shared.
 */
package mod.workling.content.equipment.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import mod.workling.AllItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class RadianceArmorTest {

    /**
     * Only the server of the booted game is used; these tests never render.
     */
    private static final MinecraftServer SERVER = StandInLauncher.boot().server();

    /**
     * Builds a player with a random id at block-centred coordinates, puts on all four radiance
     * pieces with the slime boots, and places the player with no connection. The armor is equipped
     * before placement, so the first tick already sees a full set.
     */
    private static ServerPlayer wearer() {
        ServerLevel level = SERVER.overworld();
        ServerPlayer player = new ServerPlayer(SERVER, level, new GameProfile(UUID.randomUUID(), "Radiant"));
        player.setPos(500.5, 80, 500.5);
        player.setItemSlot(EquipmentSlot.HEAD, AllItems.REFINED_RADIANCE_HELMET.asStack());
        player.setItemSlot(EquipmentSlot.CHEST, AllItems.REFINED_RADIANCE_CHESTPLATE.asStack());
        player.setItemSlot(EquipmentSlot.LEGS, AllItems.REFINED_RADIANCE_LEGGINGS.asStack());
        player.setItemSlot(EquipmentSlot.FEET, AllItems.REFINED_RADIANCE_SLIME_BOOTS.asStack());
        SERVER.getPlayerList().placeNewPlayer(null, player);
        return player;
    }

    @Test
    void theFullSetCarriesALightThatFollowsAndGoes() {
        ServerPlayer player = wearer();
        ServerLevel level = player.level();
        // One tick is enough for the light to be placed.
        SERVER.tickServer();
        BlockPos eye = BlockPos.containing(player.getEyePosition());
        assertEquals(eye, RadianceArmor.litAt(player));
        assertTrue(level.getBlockState(eye).is(Blocks.LIGHT));
        // The light block is set to level 15.
        assertEquals(15, level.getBlockState(eye).getValue(LightBlock.LEVEL));

        // Moving three blocks east puts the eye in a different block, so after one tick the old
        // spot must be air and the new one lit.
        player.setPos(503.5, 80, 500.5);
        SERVER.tickServer();
        assertTrue(level.getBlockState(eye).isAir());
        assertTrue(level.getBlockState(BlockPos.containing(player.getEyePosition())).is(Blocks.LIGHT));

        // Taking off one piece breaks the set; litAt then returns null and the current eye block
        // is air.
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        SERVER.tickServer();
        assertNull(RadianceArmor.litAt(player));
        assertTrue(level.getBlockState(BlockPos.containing(player.getEyePosition())).isAir());
        SERVER.getPlayerList().remove(player);
    }

    @Test
    void logoutAndRespawnTakeTheLight() {
        ServerPlayer player = wearer();
        SERVER.tickServer();
        BlockPos lit = RadianceArmor.litAt(player);
        // Respawn returns a new player object; the light that belonged to the old one must already
        // be gone.
        ServerPlayer respawned = SERVER.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
        assertTrue(player.level().getBlockState(lit).isAir());

        respawned.setItemSlot(EquipmentSlot.HEAD, AllItems.REFINED_RADIANCE_HELMET.asStack());
        respawned.setItemSlot(EquipmentSlot.CHEST, AllItems.REFINED_RADIANCE_CHESTPLATE.asStack());
        respawned.setItemSlot(EquipmentSlot.LEGS, AllItems.REFINED_RADIANCE_LEGGINGS.asStack());
        // The plain radiance boots are used here instead of the slime boots, so either kind
        // completes the set.
        respawned.setItemSlot(EquipmentSlot.FEET, AllItems.REFINED_RADIANCE_BOOTS.asStack());
        SERVER.tickServer();
        lit = RadianceArmor.litAt(respawned);
        assertTrue(respawned.level().getBlockState(lit).is(Blocks.LIGHT));
        SERVER.getPlayerList().remove(respawned);
        // Removing the player from the list, as a logout does, clears the light.
        assertTrue(respawned.level().getBlockState(lit).isAir());
    }
}
