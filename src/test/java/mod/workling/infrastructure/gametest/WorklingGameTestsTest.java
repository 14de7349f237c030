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

    @Test
    void theConfigTestIsRegisteredAndFailsWithItsOwnMessage() {
        StandInLauncher.Game game = StandInLauncher.boot();
        TestFunction test = game.gameTests().stream()
                .filter(t -> t.name().getPath().endsWith("testrelease029beta4config.everyconfigentryistranslated"))
                .findFirst().orElseThrow();
        assertEquals("workling:regressions/empty_platform", test.structure());
        assertEquals(20, test.timeoutTicks());
        GameTestInfo info = GameTestRunner.run(game.server(), test, new BlockPos(-5000, 64, -5000));
        assertTrue(info.error().contains("en_us not found") && info.error().contains("pt_br not found"), info.error());
        assertEquals(0, info.getTick());
    }
}
