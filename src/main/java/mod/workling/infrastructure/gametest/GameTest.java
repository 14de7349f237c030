/*
 * A runtime-kept method annotation that WorklingGameTests reads by reflection to register one test
 * with its template and tick timeout.
 */
package mod.workling.infrastructure.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@code public static void (WorklingGameTestHelper)} method of a {@link GameTestGroup}
 * class as a game test, built on {@link #template} and failed after {@link #timeoutTicks}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
	/**
	 * Looked up under the owning class's GameTestGroup path.
	 */
	String template();

	int timeoutTicks();
}
