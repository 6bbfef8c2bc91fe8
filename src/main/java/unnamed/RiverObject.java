/*
 * A lane object whose row number picks its image from the FroggerGameScreen, its direction and
 * whether its start x is scaled. update shifts x by speed on each call and wraps it around the
 * screen edges, and paint draws it at a y derived from the row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RiverObject {
	private int type;
	private int x;
	private int width;
	private int speed;
	
	private boolean movingLeft = false;
	
	private Image image = null;
	private int baseY;
	
	public RiverObject(int type, int x, FroggerGameScreen game, byte graphic) {
		// Same as the three-argument form, but rows are measured from Layout.laneAltY.
		this(type, x, game);
		
		this.baseY = Layout.laneAltY;
	}
	
	public RiverObject(int type, int x, FroggerGameScreen game) {
		this.speed = 2;
		this.movingLeft = false;
		this.baseY = Layout.laneY;
		
		this.type = type;
		boolean scalable = false;
		
		// Row r uses car image 5 - r. Rows 0, 2 and 4 move left. Rows 0, 1, 3 and 4 are scaled.
		// Any other row leaves image null, so getWidth throws.
		switch (this.type) {
			case 0:
				this.image = game.getCarImage(5);
				this.movingLeft = true;
				scalable = true;
				break;
			case 1:
				this.image = game.getCarImage(4);
				scalable = true;
				break;
			case 2:
				this.image = game.getCarImage(3);
				this.movingLeft = true;
			break;
			case 3:
				this.image = game.getCarImage(2);
				scalable = true;
				break;
			case 4:
				this.image = game.getCarImage(1);
				this.movingLeft = true;
				scalable = true;
			break;
		}
		
		// On screens 320 or more wide, scalable start positions grow by half: an x of 100 becomes
		// 150.
		if (GameScene.getScreenWidth() >= 320 && scalable) {
			x = x * 150 / 100;
		}
		
		this.x = x;
		this.width = this.image.getWidth();
	}
	
	public final void update() {
		if (!this.movingLeft) {
			this.x += this.speed;
			
			// A right-moving object that passes the screen width restarts one image width left of
			// 0, so it slides in from the left edge.
			if (this.x > GameScene.getScreenWidth()) {
				this.x = (0 - this.image.getWidth());
			}
		}
		else {
			this.x -= this.speed;
			
			if (this.x < (0 - this.image.getWidth())) {
				this.x = GameScene.getScreenWidth();
			}
		}
	}
	
	public final void paint(Graphics g) {
		g.drawImage(
			this.image,
			this.x,
			this.baseY + (this.type * Layout.laneHeight),
			Graphics.TOP | Graphics.LEFT
		);
	}
	
	public final int getX() {
		return this.x;
	}
	
	public final int getWidth() {
		return this.width;
	}
	
	public final int getRow() {
		return this.type;
	}
	
	public final void setSpeed(int speed) {
		this.speed = speed;
	}
}
