/*
 * A runtime-kept class annotation whose path prefixes both the names of the class's tests and
 * their template ids.
 */
package mod.workling.infrastructure.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A class of game tests whose templates are looked up under {@link #path}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GameTestGroup {
	String path();
}
