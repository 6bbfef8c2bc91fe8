package unnamed;

/**
 * Packed resource loaded from "/game5.bin".
 */

public final class Level5Loader extends PackedResource
{
	public Level5Loader(GameScene owner) 	
	{
		// Always reads from the fixed resource path "/game5.bin".
		super(owner, "/game5.bin");
	}
}
