// Stand-in for FML's ModConfigs (and its config tracker): the configs mods registered, loaded from TOML files.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class ModConfigs {
    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    private ModConfigs() {}

    public static void track(ModConfig config) {
        CONFIGS.add(config);
    }

    public static List<ModConfig> getModConfigs(String modId) {
        return CONFIGS.stream().filter(c -> c.getModId().equals(modId)).toList();
    }

    /** Loads every tracked config from {@code folder}, writing the file back with defaults where values were missing. */
    public static void loadAll(Path folder) {
        // Every type, SERVER included, is read from this one folder at once here; FML loads SERVER
        // configs per world from its serverconfig folder when the server starts.
        for (ModConfig config : CONFIGS) {
            Path file = folder.resolve(config.getFileName());
            CommentedConfig data = TomlFormat.newConfig();
            try {
                if (Files.exists(file)) {
                    try (Reader reader = Files.newBufferedReader(file)) {
                        new TomlParser().parse(reader, data, com.electronwill.nightconfig.core.io.ParsingMode.REPLACE);
                    }
                }
                if (config.getSpec().correct(data) || !Files.exists(file)) {
                    Files.createDirectories(folder);
                    try (Writer writer = Files.newBufferedWriter(file)) {
                        new TomlWriter().write(data, writer);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            config.getSpec().acceptConfig(data);
        }
    }
}
