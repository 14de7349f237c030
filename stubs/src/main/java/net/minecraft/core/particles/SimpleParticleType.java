// Stand-in for Minecraft's SimpleParticleType: a particle type that has no settings, so it is its own options.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/**
 * Holds its own id, unregistered.
 */
public record SimpleParticleType(Identifier id) implements ParticleOptions {
}
