// Stand-in for Minecraft's registered game test: its name, structure, time limit and code.
package net.minecraft.gametest.framework;

import java.util.function.Consumer;

import net.minecraft.resources.Identifier;

public record TestFunction(Identifier name, String structure, int timeoutTicks, Consumer<GameTestHelper> function) {
}
