package unnamed;

/**
 * Packed resource loaded from "/game8.bin".
 */
public final class GameHelper extends PackedResource {

    public GameHelper(GameScene screen) {
        // The path is fixed, so every instance reads the same resource.
        super(screen, "/game8.bin");
    }
}
