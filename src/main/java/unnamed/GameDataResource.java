/*
 * Image bank backed by the bundled /game8.bin resource.
 */
package unnamed;

public final class GameDataResource extends ImageBank2 {
	public GameDataResource() {
		super("/game8.bin");
	}
}
