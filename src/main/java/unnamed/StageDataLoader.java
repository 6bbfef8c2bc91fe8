/*
 * Binds PackedResource to the fixed resource path /game7.bin for the given scene.
 */
package unnamed;

public final class StageDataLoader extends PackedResource {

	public StageDataLoader(GameScene sceneManager) {
		super(sceneManager, "/game7.bin");
	}

}
