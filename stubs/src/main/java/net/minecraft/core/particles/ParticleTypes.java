// Stand-in for Minecraft's ParticleTypes: the vanilla particle types the mod shows.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    /**
     * Created directly, never registered in a registry.
     */
    public static final SimpleParticleType SMOKE = new SimpleParticleType(Identifier.withDefaultNamespace("smoke"));
    public static final SimpleParticleType END_ROD = new SimpleParticleType(Identifier.withDefaultNamespace("end_rod"));

    private ParticleTypes() {}
}
