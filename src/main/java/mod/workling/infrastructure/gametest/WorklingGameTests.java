/*
 * Registers game tests when the host fires its registration event, by scanning a fixed list of
 * classes. Each class's GameTestGroup path names the group, and each static method carrying
 * GameTest becomes one test. Test names and template ids are built in the mod's namespace. When a
 * test runs, the host's helper is wrapped in a WorklingGameTestHelper and the method is called
 * reflectively through invoke.
 */
package mod.workling.infrastructure.gametest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Locale;

import mod.workling.Workling;
import mod.workling.infrastructure.gametest.tests.TestRelease029Beta1Armor;
import mod.workling.infrastructure.gametest.tests.TestRelease029Beta1Moto;
import mod.workling.infrastructure.gametest.tests.TestRelease029Beta2;
import mod.workling.infrastructure.gametest.tests.TestRelease029Beta3;
import mod.workling.infrastructure.gametest.tests.TestRelease029Beta3Prism;
import mod.workling.infrastructure.gametest.tests.TestRelease029Beta1Reactor;
import mod.workling.infrastructure.gametest.tests.TestRelease029Beta4Config;
import mod.workling.infrastructure.gametest.tests.TestRelease029Speeder;
import mod.workling.infrastructure.gametest.tests.TestRelease029Beta1Stock;
import mod.workling.infrastructure.gametest.tests.TestRelease029Beta3EnderChest;
import mod.workling.infrastructure.gametest.tests.TestRelease029Beta4EnderChest;
import mod.workling.infrastructure.gametest.tests.TestRelease029Beta4Speeder;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;

/**
 * Registers each {@link GameTest} method of Workling's test classes with the host, built on its
 * group's template and handed a {@link WorklingGameTestHelper}.
 */
@EventBusSubscriber
public class WorklingGameTests {

	/**
	 * Only these classes are scanned; each must carry GameTestGroup, because register calls path()
	 * on the annotation without a null check.
	 */
	private static final List<Class<?>> CLASSES = List.of(
		TestRelease029Beta1Armor.class,
		TestRelease029Beta1Moto.class,
		TestRelease029Beta2.class,
		TestRelease029Beta3.class,
		TestRelease029Beta3Prism.class,
		TestRelease029Beta4Config.class,
		TestRelease029Speeder.class,
		TestRelease029Beta1Reactor.class,
		TestRelease029Beta1Stock.class,
		TestRelease029Beta3EnderChest.class,
		TestRelease029Beta4EnderChest.class,
		TestRelease029Beta4Speeder.class
	);

	@SubscribeEvent
	public static void register(RegisterGameTestsEvent event) {
		for (Class<?> type : CLASSES) {
			String group = type.getAnnotation(GameTestGroup.class).path();
			// getDeclaredMethods sees private methods but not inherited ones, and gives no set
			// order, so the registration order can vary.
			for (Method method : type.getDeclaredMethods()) {
				GameTest test = method.getAnnotation(GameTest.class);
				// Non-static methods are skipped, since invoke calls with a null receiver.
				if (test == null || !Modifier.isStatic(method.getModifiers()))
					continue;
				// For example, group "kinetics", class TestFoo and method bar give
				// "kinetics/TestFoo.bar", which is lowercased with the root locale to
				// "kinetics/testfoo.bar" so the result does not depend on the system locale.
				String name = group + "/" + type.getSimpleName() + "." + method.getName();
				// The template id is the group path plus the annotation's template, passed as a
				// string; the timeout comes straight from the annotation.
				event.registerTest(Workling.asResource(name.toLowerCase(Locale.ROOT)),
					Workling.asResource(group + "/" + test.template()).toString(), test.timeoutTicks(),
					helper -> invoke(method, new WorklingGameTestHelper(helper)));
			}
		}
	}

	/** Runs the test, letting its own failure through unwrapped. */
	private static void invoke(Method method, WorklingGameTestHelper helper) {
		// Unwraps the reflection wrapper so that a RuntimeException thrown by the test reaches the
		// host as itself; checked exceptions and errors are wrapped in IllegalStateException
		// instead.
		try {
			method.invoke(null, helper);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException runtime)
				throw runtime;
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
