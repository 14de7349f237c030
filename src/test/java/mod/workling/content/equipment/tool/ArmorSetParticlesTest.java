/*
 * Checks the particles that armor sets make on the client by counting new entries in the client
 * level's particle list over a number of ticks. Shadow steel armor worn by the booted player must
 * make smoke within a small radius of the player. Radiance fairings fitted to a parked speeder
 * must make no end-rod particles, but while the player pilots it they must make particles in a
 * band just above the speeder's base.
 */
package mod.workling.content.equipment.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import mod.workling.AllItems;
import mod.workling.content.equipment.jumpspeeder.FairingMetal;
import mod.workling.content.equipment.jumpspeeder.FairingPart;
import mod.workling.content.equipment.jumpspeeder.Jumpspeeder;
import mod.workling.content.equipment.jumpspeeder.JumpspeederClientTest;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class ArmorSetParticlesTest {

    /**
     * The same booted game that the jumpspeeder client helpers tick and pilot.
     */
    private static final StandInLauncher.Game GAME = StandInLauncher.boot();

    /** The particles of the type the client level showed during the ticks, within reach of the point. */
    private static List<ClientLevel.Particle> shown(Object type, int ticks) {
        // The size is recorded before ticking, so the sublist holds only particles added during
        // these ticks. The filter compares options by identity with the given particle type.
        List<ClientLevel.Particle> particles = Minecraft.getInstance().level.particles;
        int from = particles.size();
        JumpspeederClientTest.tick(ticks);
        return particles.subList(from, particles.size()).stream().filter(p -> p.options() == type).toList();
    }

    @Test
    void shadowSteelSmokesAroundItsWearerAndRadianceFairingsShineBesideAWorkingSpeeder() {
        Jumpspeeder speeder = JumpspeederClientTest.parked();
        ServerPlayer dev = GAME.player();
        List<EquipmentSlot> slots = List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);
        List<ItemStack> set = List.of(AllItems.SHADOW_STEEL_HELMET.asStack(), AllItems.SHADOW_STEEL_CHESTPLATE.asStack(),
                AllItems.SHADOW_STEEL_LEGGINGS.asStack(), AllItems.SHADOW_STEEL_BOOTS.asStack());
        for (int i = 0; i < 4; i++)
            dev.setItemSlot(slots.get(i), set.get(i));
        List<ClientLevel.Particle> smoke = shown(ParticleTypes.SMOKE, 60);
        // The check fails on an empty list, so "all within range" cannot pass when nothing was
        // shown. Every puff must lie within 0.71 blocks of the wearer on the horizontal plane.
        assertTrue(!smoke.isEmpty() && smoke.stream().allMatch(p -> Math.hypot(p.x() - dev.getX(), p.z() - dev.getZ()) <= 0.71));
        // The set is taken off before the fairing part, so that no smoke from it is left over.
        for (EquipmentSlot slot : slots)
            dev.setItemSlot(slot, ItemStack.EMPTY);

        // Each fairing part goes into the gear slot whose index is the part's ordinal, so the slot
        // layout follows the enum order.
        for (FairingPart part : FairingPart.values())
            speeder.gear.setItem(part.ordinal(), AllItems.FAIRING.get(part).get(FairingMetal.RADIANCE).asStack());
        // While parked, the full set of fairings shows no end-rod particles in 40 ticks.
        assertEquals(List.of(), shown(ParticleTypes.END_ROD, 40), "parked, the set does nothing");
        JumpspeederClientTest.pilot(speeder);
        List<ClientLevel.Particle> rods = shown(ParticleTypes.END_ROD, 40);
        // The player dismounts and two more ticks run before the assertion, so the shared player
        // is no longer riding whatever the outcome.
        dev.stopRiding();
        JumpspeederClientTest.tick(2);
        // Every particle must sit at or above the speeder's y and less than two blocks above it.
        assertTrue(!rods.isEmpty() && rods.stream().allMatch(p -> p.y() >= speeder.getY() && p.y() < speeder.getY() + 2));
    }
}
