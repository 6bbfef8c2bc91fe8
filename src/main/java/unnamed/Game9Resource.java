/*
 * Binds PackedResource to the packed file /game9.bin for a scene.
 */
package unnamed;

public final class Game9Resource extends PackedResource
{
  public Game9Resource(GameScene scene)
  {
    super(scene, "/game9.bin");
  }
}
