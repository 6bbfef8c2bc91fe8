package unnamed;

/**
 * ImageBank2 built with the resource path /game11.bin; it adds nothing else.
 */
public final class Stage11Data extends ImageBank2 {
	public Stage11Data () {
		super("/game11.bin");
	} // ctor
}
