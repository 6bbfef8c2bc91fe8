package unnamed;

/**
 * Packed resource loaded from "/game4.bin".
 */

public final class Level4Loader extends PackedResource
{
	public Level4Loader(GameScene owner) 	
	{
		// Always reads from the fixed resource path "/game4.bin".
		super(owner, "/game4.bin");
	}
}
