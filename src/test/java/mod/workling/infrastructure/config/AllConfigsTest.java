/*
 * Checks that the server config is written to config/workling-server.toml with a coupling length
 * of 32, that set changes what get returns, and that byType gives the server config for SERVER and
 * null for CLIENT.
 */
package mod.workling.infrastructure.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class AllConfigsTest {

    @Test
    void couplingLengthReadsTheDefaultThenTheChangedValue() throws Exception {
        StandInLauncher.Game game = StandInLauncher.boot();
        Path file = game.runDirectory().resolve("config/workling-server.toml");
        assertTrue(Files.readString(file).contains("maxCartCouplingLength = 32"));
        assertEquals(32, AllConfigs.server().kinetics.maxCartCouplingLength.get());
        AllConfigs.server().kinetics.maxCartCouplingLength.set(7);
        try {
            assertEquals(7, AllConfigs.server().kinetics.maxCartCouplingLength.get());
        } finally {
            AllConfigs.server().kinetics.maxCartCouplingLength.set(32);
        }
        assertEquals(AllConfigs.server(), AllConfigs.byType(ModConfig.Type.SERVER));
        assertNull(AllConfigs.byType(ModConfig.Type.CLIENT));
    }
}
