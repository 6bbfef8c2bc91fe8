package unnamed;

public final class Game4Resource extends BinaryResource {

    	public Game4Resource() {
		// Passes the path of this game's binary data to BinaryResource.
		super("/game4.bin");
	}
}
