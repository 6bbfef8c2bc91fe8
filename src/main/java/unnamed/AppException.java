package unnamed;

/**
 * Base of the program's own checked exceptions.
 */
public class AppException extends Exception {
	public AppException(String message) {
		super(message);
	}
}
