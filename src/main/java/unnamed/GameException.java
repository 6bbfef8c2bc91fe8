/*
 * Carries a game error message; wrapping a Throwable keeps only its message.
 */
package unnamed;

public final class GameException extends AppException {
    public GameException(String message) {
        super(message);
    }

    public GameException(Throwable throwable) {
        super(throwable.getMessage());
    }
}
