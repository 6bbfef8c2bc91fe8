package unnamed;

/**
 * Image bank loaded from /game9.bin.
 */
public final class GameDataFile extends ImageBank2{
	public GameDataFile(){
		super("/game9.bin");
	}
}
