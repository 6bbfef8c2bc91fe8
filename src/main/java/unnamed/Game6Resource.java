package unnamed;

public final class Game6Resource extends BinaryResource {

    	public Game6Resource() {
		// Passes the path of this game's binary data to BinaryResource.
		super("/game6.bin");
	}
}
