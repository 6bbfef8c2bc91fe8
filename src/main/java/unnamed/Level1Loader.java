/*
 * Packed resource for a game scene, given the path "/game1.bin".
 */
package unnamed;

public final class Level1Loader extends PackedResource {
    public Level1Loader(GameScene scene) {
        super(scene, "/game1.bin");
    }
}
