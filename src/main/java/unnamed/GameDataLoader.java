/*
 * An ImageBank2 bound to the resource path "/game2.bin", adding nothing else.
 */
package unnamed;

public final class GameDataLoader extends ImageBank2 {
	public GameDataLoader() {
		super("/game2.bin");
	}
}
