package unnamed;

/**
 * Base of the score games that came with their own name for BaseScreen (Frogger, Popcorn).
 */
public abstract class GameCanvasBase extends BaseScreen {
}
