package unnamed;

import java.util.Random;

public final class Spark
{
    public int originX, originY;
    
    public int width, height;
    
    public int speed;
    
    public boolean flipped;
    
    public int spin;
    
    public int direction;
    
    public int pulse;
    
    public int seed;
    
    public int age, lifetime;
    
    public int phase;
    
    public int alpha;
    
    public int fixedX, fixedY;
    
    private Random random;
    
    // -- Constructor
    
    /**
     * Creates a particle with the specified properties
     * 
     * @param x       X spawn position
     * @param y       Y spawn position
     * @param speed   Travel speed units
     * @param reverse Initial orientation
     * @param width   Drawable region width
     * @param height  Drawable region height
     * @param life    Total lifetime frames
     * @param pad     Random factor
     * @param type    Particle category
     */
    public Spark(int x, int y, int speed, boolean reverse, int width,
            int height, int life, int pad, int type)
    {
        // Adding pad separates the random sequences of sparks created in the same millisecond.
        random = new Random(System.currentTimeMillis() + pad);
        
        originX = x;
        originY = y;
        
        this.speed = speed;
        this.flipped = reverse;
        
        // randomBelow(2) yields 0 or 1.
        spin = randomBelow(2);
        
        direction = randomBelow(2);
        
        // reverse forces direction to 1 after the draw, so the generator still advances.
        if (reverse)
            direction = 1;
        
        // Ranges from 1 to 8.
        pulse = randomBelow(8) + 1;
        
        // Positions are kept in 8-bit fixed point; x 10 becomes 2560.
        fixedX = originX << 8;
        seed = type;
        fixedY = originY << 8;
        
        this.width = width;
        this.height = height;
        
        age = 0;
        lifetime = life;
        phase = 0;
        alpha = 100;
    }
    
    // -- Logic calculator
    
    /**
     * Generates a random integer below a bound
     * 
     * @param bound Upper limit exclusive
     * @return Randomized value
     */
    private int randomBelow(int bound)
    {
        // nextInt may be negative, and Java's % keeps that sign, so negatives are shifted up. For
        // example, -7 % 2 = -1 becomes 1. bound must be positive.
        int value = random.nextInt() % bound;
        if (value < 0)
            value += bound;
        return value;
    }
}
