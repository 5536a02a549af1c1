/*
 * Holds DEBUG, a compile-time constant set to false.
 */
package sg.bigo;

public final class DebugFlags {
	public static final boolean DEBUG = false;
}
