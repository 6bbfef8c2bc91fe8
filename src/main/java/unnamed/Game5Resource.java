package unnamed;

public final class Game5Resource extends ImageBank2 {

    	public Game5Resource() {
		// Passes the path of this game's binary data to ImageBank2.
		super("/game5.bin");
	}
}
