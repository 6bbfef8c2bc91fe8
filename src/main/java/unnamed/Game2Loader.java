/*
 * Binds a packed resource reader to "/game2.bin" for a scene.
 */
package unnamed;

public final class Game2Loader extends PackedResource {
	public Game2Loader(GameScene scene1) {
		super(scene1, "/game2.bin");
	}
}
