/*
 * Checks the mod's armour, tools and slime boots on real server players in the booted overworld.
 * It covers attribute totals from worn items, durability and rarity, fall damage taken or absorbed
 * by the boots, bounce, and full-set detection. Each test makes its own player, so equipment from
 * one test never reaches another. Falls land on a stone block at y 99.
 */
package mod.workling.content.equipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import mod.workling.AllItems;
import mod.workling.content.equipment.slimeBoots.SlimeBoots;
import mod.workling.content.equipment.tool.ArmorSets;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class EquipmentTest {

    private static final StandInLauncher.Game GAME = StandInLauncher.boot();

    private static ServerPlayer player() {
        ServerPlayer player = new ServerPlayer(GAME.server(), GAME.server().overworld(),
                new GameProfile(UUID.randomUUID(), "Wearer"));
        // Added to the overworld, unlike a player that is only built.
        GAME.server().overworld().addFreshEntity(player);
        return player;
    }

    @Test
    void armourAndToolsCarryTheirMaterialsStats() {
        ServerPlayer player = player();
        player.setItemSlot(EquipmentSlot.CHEST, AllItems.PRISMATIC_CHESTPLATE.asStack());
        // Totals are read from the player, so they sum every worn item; later expected values are
        // written as the chestplate's 16 plus the boots.
        assertEquals(16, player.getAttributeValue(Attributes.ARMOR));
        assertEquals(6, player.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
        ItemStack chest = AllItems.PRISMATIC_CHESTPLATE.asStack();
        assertEquals(37 * 16, chest.getMaxDamage());
        assertEquals(Rarity.RARE, chest.getRarity());
        assertTrue(chest.has(DataComponents.DAMAGE_RESISTANT));

        player.setItemSlot(EquipmentSlot.MAINHAND, AllItems.SHADOW_STEEL_SWORD.asStack());
        // The player's own base attack damage of 1 is part of the total.
        assertEquals(1 + 3 + 5, player.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(2539, AllItems.SHADOW_STEEL_SWORD.asStack().getMaxDamage());

        player.setItemSlot(EquipmentSlot.FEET, AllItems.IRON_SLIME_BOOTS.asStack());
        // Iron slime boots add 1 armour and zero the fall damage multiplier. Swapping to vanilla
        // iron boots gives 2 armour and brings the multiplier back to 1, so the effect goes with
        // the item.
        assertEquals(16 + 1, player.getAttributeValue(Attributes.ARMOR));
        assertEquals(0, player.getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
        assertEquals(13 * 15 / 2, AllItems.IRON_SLIME_BOOTS.asStack().getMaxDamage());
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_BOOTS));
        assertEquals(16 + 2, player.getAttributeValue(Attributes.ARMOR));
        assertEquals(1, player.getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
    }

    /** Drops the player from {@code height} onto the platform below it. */
    private static void fall(ServerPlayer player, double height) {
        // The top face of the stone at y 99 is y 100, so starting at 100 + height means the player
        // falls exactly height blocks.
        GAME.server().overworld().setBlockAndUpdate(new net.minecraft.core.BlockPos(0, 99, 0),
                net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
        player.setPos(0.5, 100 + height, 0.5);
        // Reset so that only this drop counts toward damage.
        player.fallDistance = 0;
        // Moves down one block per step until a collision lands the player on the platform, with
        // fall distance building up along the way.
        while (!player.onGround())
            player.move(MoverType.SELF, new Vec3(0, -1, 0));
    }

    @Test
    void slimeBootsTakeTheFallAndWearForIt() {
        ServerPlayer barefoot = player();
        // A player without boots gives the baseline damage.
        fall(barefoot, 10.5);
        assertEquals(20 - 7, barefoot.getHealth(), "7.5 blocks beyond the safe 3 round down");

        ServerPlayer player = player();
        player.setItemSlot(EquipmentSlot.FEET, AllItems.GOLD_SLIME_BOOTS.asStack());
        // An 11-block fall in gold slime boots costs no health; the boots take wear instead.
        fall(player, 11);
        assertEquals(20, player.getHealth());
        int wear = player.getItemBySlot(EquipmentSlot.FEET).getDamageValue();
        assertEquals(2, wear, "8 absorbed points wear 8 x 0.25");

        // Downward motion is set before asking for bounce.
        player.setDeltaMovement(0, -0.5, 0);
        assertEquals(SlimeBoots.BOUNCE, SlimeBoots.bounciness(player, 0.1));
        // Without slime boots, the default passed in comes back unchanged.
        assertEquals(0.1, SlimeBoots.bounciness(barefoot, 0.1));
    }

    @Test
    void fullSetsTakeEitherBootsButNotThreePieces() {
        ServerPlayer player = player();
        // Three shadow steel pieces without boots are not a full set; either the slime or the
        // plain boots complete it, and the set does not count as refined radiance.
        player.setItemSlot(EquipmentSlot.HEAD, AllItems.SHADOW_STEEL_HELMET.asStack());
        player.setItemSlot(EquipmentSlot.CHEST, AllItems.SHADOW_STEEL_CHESTPLATE.asStack());
        player.setItemSlot(EquipmentSlot.LEGS, AllItems.SHADOW_STEEL_LEGGINGS.asStack());
        assertFalse(ArmorSets.fullShadowSteel(player));
        player.setItemSlot(EquipmentSlot.FEET, AllItems.SHADOW_STEEL_SLIME_BOOTS.asStack());
        assertTrue(ArmorSets.fullShadowSteel(player));
        player.setItemSlot(EquipmentSlot.FEET, AllItems.SHADOW_STEEL_BOOTS.asStack());
        assertTrue(ArmorSets.fullShadowSteel(player));
        assertFalse(ArmorSets.fullRefinedRadiance(player));
    }
}
