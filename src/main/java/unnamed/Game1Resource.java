/*
 * An ImageBank2 bound to the bundled resource path "/game1.bin".
 */
package unnamed;

public final class Game1Resource extends ImageBank2 {
	public Game1Resource() {
		super("/game1.bin");
	}
}
