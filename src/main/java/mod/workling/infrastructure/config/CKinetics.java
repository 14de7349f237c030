/*
 * Declares the kinetics part of a config layout: build opens a "kinetics" group, defines one
 * bounded integer entry inside it, then closes the group so later entries land outside it.
 */
package mod.workling.infrastructure.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The "kinetics" section of the server config.
 */
public class CKinetics {

    public ModConfigSpec.IntValue maxCartCouplingLength;

    void build(ModConfigSpec.Builder builder) {
        builder.comment("Parameters and abilities of Workling's kinetic mechanisms").push("kinetics");
        // Set only when build runs; default 32, bounds 1 to 128.
        maxCartCouplingLength = builder.comment("Maximum allowed distance of two coupled minecarts")
                .defineInRange("maxCartCouplingLength", 32, 1, 128);
        builder.pop();
    }
}
