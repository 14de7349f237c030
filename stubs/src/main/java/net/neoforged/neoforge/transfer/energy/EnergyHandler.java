// Stand-in for NeoForge's EnergyHandler: the type of a block's energy capability.
package net.neoforged.neoforge.transfer.energy;

/**
 * Empty in this stub; NeoForge's EnergyHandler declares insert and extract methods.
 */
public interface EnergyHandler {
}
