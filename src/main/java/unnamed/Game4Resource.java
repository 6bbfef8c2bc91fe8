package unnamed;

public final class Game4Resource extends ImageBank2 {

    	public Game4Resource() {
		// Passes the path of this game's binary data to ImageBank2.
		super("/game4.bin");
	}
}
