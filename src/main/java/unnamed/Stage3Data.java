package unnamed;

/**
 * ImageBank2 built with the resource path /game3.bin; it adds nothing else.
 */
public final class Stage3Data extends ImageBank2 {
	public Stage3Data () {
		super("/game3.bin");
	} // ctor
}
