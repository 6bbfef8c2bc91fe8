/*
 * Single-method hook that takes a boolean and returns a boolean answer.
 */
package unnamed;

public interface Callback {
	boolean accept(boolean value);
}
