package unnamed;

public final class Game5Resource extends BinaryResource {

    	public Game5Resource() {
		// Passes the path of this game's binary data to BinaryResource.
		super("/game5.bin");
	}
}
