package unnamed;

/**
 * Packed data for this scene, read from "/game11.bin".
 */
public final class Game11Loader extends PackedResource {
    public Game11Loader(GameScene gameScene) {
        super(gameScene, "/game11.bin");
    }
}
