/*
 * Runs game tests that the mod registers from JUnit: each one is found by the end of its name, run
 * on the booted server at a distant position, and counts as passed when it ends with no error. The
 * last test instead checks a game test that should fail, with a message naming both missing
 * language files.
 */
package mod.workling.infrastructure.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.gametest.framework.TestFunction;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class WorklingGameTestsTest {

    /** Runs the named registered game tests (class.method, lower case) and asserts each passed. */
    static void assertPasses(String... names) {
        StandInLauncher.Game game = StandInLauncher.boot();
        for (String name : names) {
            // Matches on the end of the name's path, so if two tests end the same way the first
            // one listed runs; a name that matches nothing fails with its own message.
            TestFunction test = game.gameTests().stream().filter(t -> t.name().getPath().endsWith(name)).findFirst()
                    .orElseThrow(() -> new AssertionError("no game test " + name));
            // Each run is placed at (-9000, 64, -9000), far from the blocks that the other tests
            // place.
            GameTestInfo info = GameTestRunner.run(game.server(), test, new BlockPos(-9000, 64, -9000));
            assertTrue(info.error() == null, name + ": " + info.error());
        }
    }

    @Test
    void armourGameTestsPass() {
        assertPasses("testrelease029beta1armor.whiteendermenguardrawradiance",
                "testrelease029beta3prism.prismfullsetbothboots", "testrelease029beta3prism.prismframephase");
    }

    @Test
    void motoGameTestsPass() {
        assertPasses("testrelease029beta1moto.dockgridisperplayer", "testrelease029beta1moto.remountstartsfromzero",
                "testrelease029beta1moto.keylockonlyfortheowner", "testrelease029beta1moto.lockedparkedresists",
                "testrelease029beta1moto.refuelsoverthedrain", "testrelease029beta1moto.fueltanktakesthesource",
                "testrelease029beta1moto.jetpackhoverneedstwoblocksofair");
    }

    @Test
    void theConfigTestIsRegisteredAndFailsWithItsOwnMessage() {
        StandInLauncher.Game game = StandInLauncher.boot();
        TestFunction test = game.gameTests().stream()
                .filter(t -> t.name().getPath().endsWith("testrelease029beta4config.everyconfigentryistranslated"))
                .findFirst().orElseThrow();
        assertEquals("workling:regressions/empty_platform", test.structure());
        assertEquals(20, test.timeoutTicks());
        // Runs at -5000 so that it does not share ground with the runs in assertPasses at -9000.
        GameTestInfo info = GameTestRunner.run(game.server(), test, new BlockPos(-5000, 64, -5000));
        assertTrue(info.error().contains("en_us not found") && info.error().contains("pt_br not found"), info.error());
        // Tick 0 shows that it failed at once, long before its 20-tick timeout.
        assertEquals(0, info.getTick());
    }
}
