package unnamed;

/**
 * Packed resource loaded from "/game6.bin".
 */

public final class Level6Loader extends PackedResource
{
	public Level6Loader(GameScene owner) 	
	{
		// Always reads from the fixed resource path "/game6.bin".
		super(owner, "/game6.bin");
	}
}
