/*
 * Gives ImageBank2 the fixed path "/game7.bin" and adds no other members.
 */
package unnamed;

public final class Game7Loader extends ImageBank2
{
    public Game7Loader()
    {
        super ("/game7.bin");
    }
}
