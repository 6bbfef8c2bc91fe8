/*
 * Holds the position, size, speed and animation counters of one moving object, plus fixed-point
 * copies of its position; the constructor seeds a private random generator and draws type,
 * direction and duration from it.
 */
package unnamed;

import java.util.Random;

public final class Ball {
	private Random random;
	public int x;
	public int y;
	public int width;
	public int height;
	public int speed;
	public boolean mirrored;
	public int type;
	public int direction;
	public int duration;
	public int delay;
	public int frame;
	public int lifetime;
	public int age;
	public int maxAge;
	public int fixedX;
	public int fixedY;

	public Ball(int i1, int j1, int k1, boolean flag, int l1, int i2,
			int j2, int k2, int l2) {
		// Adding k2 to the time seed gives objects built in the same millisecond different
		// sequences when their k2 differs.
		random = new Random(System.currentTimeMillis() + k2);
		x = i1;
		y = j1;
		speed = k1;
		mirrored = flag;
		type = nextRandom(2);
		direction = nextRandom(2);
		if (flag)
			direction = 1;
		duration = nextRandom(8) + 1;
		fixedX = x << 8;
		delay = l2;
		fixedY = y << 8;
		width = l1;
		height = i2;
		frame = 0;
		lifetime = j2;
		age = 0;
		maxAge = 100;
	}

	/**
	 * Folds a negative remainder into 0..n-1; for example -5 % 2 is -1, and adding 2 gives 1.
	 */
	private int nextRandom(int i1) {
		int j1;
		if ((j1 = random.nextInt() % i1) < 0)
			j1 += i1;
		return j1;
	}
}
