/*
 * A server config whose whole layout is the kinetics section, built by handing the builder to the
 * CKinetics instance it owns.
 */
package mod.workling.infrastructure.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The server config, kept by each world.
 */
public class CServer extends ConfigBase {

    public final CKinetics kinetics = new CKinetics();

    @Override
    protected void build(ModConfigSpec.Builder builder) {
        kinetics.build(builder);
    }
}
