package unnamed;

/**
 * ImageBank2 built with the resource path /game12.bin; it adds nothing else.
 */
public final class Stage12Data extends ImageBank2 {
	public Stage12Data () {
		super("/game12.bin");
	} // ctor
}
