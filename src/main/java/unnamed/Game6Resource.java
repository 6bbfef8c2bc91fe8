package unnamed;

public final class Game6Resource extends ImageBank2 {

    	public Game6Resource() {
		// Passes the path of this game's binary data to ImageBank2.
		super("/game6.bin");
	}
}
