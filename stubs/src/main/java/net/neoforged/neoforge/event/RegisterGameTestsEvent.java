// Stand-in for NeoForge's RegisterGameTestsEvent: posted on the mod bus for mods to add their game tests.
package net.neoforged.neoforge.event;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.TestFunction;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGameTestsEvent extends Event implements IModBusEvent {
    private final List<TestFunction> tests;

    public RegisterGameTestsEvent(List<TestFunction> tests) {
        this.tests = tests;
    }

    /** {@code structure} names the template the test is built on, such as "workling:regressions/empty_platform". */
    public void registerTest(Identifier name, String structure, int timeoutTicks, Consumer<GameTestHelper> function) {
        tests.add(new TestFunction(name, structure, timeoutTicks, function));
    }
}
