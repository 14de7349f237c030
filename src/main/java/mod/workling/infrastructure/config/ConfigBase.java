/*
 * Base for config files: registerAll makes a builder, lets the subclass add its entries through
 * build, and stores the finished layout in specification.
 */
package mod.workling.infrastructure.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * One of Workling's config files. Subclasses define their entries in {@link #build}.
 */
public abstract class ConfigBase {

    /** The built layout; null until {@link #registerAll} has run. */
    public ModConfigSpec specification;

    protected abstract void build(ModConfigSpec.Builder builder);

    void registerAll() {
        // A new builder each call, so a second call replaces the layout rather than appending to
        // it.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        build(builder);
        specification = builder.build();
    }
}
