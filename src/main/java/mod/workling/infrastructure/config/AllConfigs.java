/*
 * Holds Workling's configs by type in a static EnumMap. register builds the server config and
 * stores it under SERVER, then registers every stored config with the mod container. server and
 * byType return null until register has run.
 */
package mod.workling.infrastructure.config;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

/**
 * Workling's config files, one a config type that has entries.
 */
public class AllConfigs {

    private static final Map<ModConfig.Type, ConfigBase> CONFIGS = new EnumMap<>(ModConfig.Type.class);

    private static CServer server;

    public static CServer server() {
        return server;
    }

    /** The config of {@code type}, or null where Workling has none. */
    public static ConfigBase byType(ModConfig.Type type) {
        return CONFIGS.get(type);
    }

    /** Builds each config and registers it with the mod container, which loads its file. */
    public static void register(ModContainer container) {
        server = register(new CServer(), ModConfig.Type.SERVER);
        // Runs only after every config is built and stored, so each specification already holds
        // all its entries when registered.
        CONFIGS.forEach((type, config) -> container.registerConfig(type, config.specification));
    }

    private static <C extends ConfigBase> C register(C config, ModConfig.Type type) {
        // registerAll fills the specification, so it must run before the config is stored and
        // handed to the container.
        config.registerAll();
        CONFIGS.put(type, config);
        return config;
    }
}
