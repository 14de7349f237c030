/*
 * Holds build version and source revision strings, assigned once in a static initializer.
 */
package mod.workling;

public class WorklingBuildInfo {
	public static String VERSION, GIT_COMMIT;

	static {
		VERSION = "0.2.29+mc26.3";
		GIT_COMMIT = "275c2ff01a4efc0d4a913d384db2306023b5d560-modified";
	}
}
