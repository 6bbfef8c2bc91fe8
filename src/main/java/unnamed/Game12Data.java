/*
 * Binds the packed resource file /game12.bin to the given scene.
 */
package unnamed;

public final class Game12Data extends PackedResource {
	
	public Game12Data(GameScene parent) {
        super(parent, "/game12.bin");
    }
}
