/*
 * Packed resource over /game3.bin for a scene, or customerRes.bin with no scene.
 */
package unnamed;

public class GameData3 extends PackedResource {

	public GameData3(GameScene parent) {
        super(parent, "/game3.bin");
    }
	
	public GameData3() {
		super(null, "customerRes.bin");
	}
}
