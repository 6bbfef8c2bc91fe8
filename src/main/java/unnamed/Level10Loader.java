/*
 * Packed resource for a game scene, given the path "/game10.bin".
 */
package unnamed;

public final class Level10Loader extends PackedResource {
    public Level10Loader(GameScene gameScene) {
        super(gameScene, "/game10.bin");
    }
}
