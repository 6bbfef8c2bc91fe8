package common;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.FroggerGameScreen;
import unnamed.GameScene;
import unnamed.Layout;

/**
 * A scrolling row object (log strip or turtle tiles) on the game grid.
 */
public class ScrollingObstacle {
	private int row;
	private int x;
	private int width;
	private int limit;
	private int speed;
	private boolean collidable = false;
	private boolean colliding = false;
	private int margin = 0;
	private boolean reversed = false;
	private Image image = null;
	private int y;
	private int tileCount;
	private Image tiledImage;
	private boolean tiled = false;
	private int tileWidth;
	private int[] hitPoints;
	private FroggerGameScreen assets;

    public ScrollingObstacle() {
    }

    /**
     * Input must be non-empty and a multiple of 4 characters long, with padding only at the end;
     * otherwise charAt runs out of range. Eight characters with one '=' give 8*6/8 - 1 = 5 bytes.
     */
    public static byte[] decodeBase64(String input) {
        int padding = 0;

        // Count '=' characters at the end
        for (int i = input.length() - 1; input.charAt(i) == '='; i--) {
            padding++;
        }

        // Estimate output length
        byte[] out = new byte[(input.length() * 6) / 8 - padding];
        int outIndex = 0;

        // Process in groups of 4 Base64 characters
        for (int i = 0; i < input.length(); i += 4) {
            int num = (base64Value(input.charAt(i)) << 18)
                    + (base64Value(input.charAt(i + 1)) << 12)
                    + (base64Value(input.charAt(i + 2)) << 6)
                    + base64Value(input.charAt(i + 3));

            for (int j = 0; j < 3; j++) {
                // Bytes past the output length come from padding and are dropped.
                if (outIndex + j < out.length) {
                    out[outIndex + j] = (byte) (num >> (8 * (2 - j)));
                }
            }

            outIndex += 3;
        }

        return out;
    }

    // Maps a Base64 character to its 6-bit value
    private static int base64Value(char c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == '+') return 62;
        if (c == '/') return 63;
        if (c == '=') return 0;
        return -1; // invalid
    }

	/**
	 * Rows 0, 2 and 3 get log strips with 3, 4 and 1 middle pieces. Rows 1 and 4 get turtles that
	 * move left. Any other row gets no image.
	 */
	public ScrollingObstacle(int row, int limit, FroggerGameScreen assets) {
		// Apply settings and choose graphics based on row
		this.assets = assets;  // Store reference to assets
		this.speed = 2;
		this.reversed = false;
		this.row = row;
		boolean isStrip = false;
		switch(this.row) {
			case 0:
				this.image = buildStrip(3, assets);
				isStrip = true;
				break;
			case 1:
				this.tiledImage = buildTiles(2, assets);
				this.reversed = true;
				break;
			case 2:
				this.image = buildStrip(4, assets);
				isStrip = true;
				break;
			case 3:
				this.image = buildStrip(1, assets);
				isStrip = true;
				break;
			case 4:
				this.tiledImage = buildTiles(3, assets);
				this.reversed = true;
				break;
		}
		// Wider screens stretch the starting position of strips
		if(GameScene.getScreenWidth() >= 360 && isStrip) {
			limit = limit * 120 / 100;
		}
		this.limit = limit;
		// The object starts at its limit.
		this.x = this.limit;
		updateHitPoints();
		this.y = Layout.ROW_BASE_Y;
	}

    // Update the log's position and check if it overlaps the frog
	public void update() {
		if (!this.reversed) {
			this.x += this.speed;
			// Moving right, the object re-enters from -width after passing the screen edge. Moving
			// left, it re-enters at the screen width.
			if (this.x > GameScene.getScreenWidth()) {
				this.x = 0 - this.width;
			}
		} else {
			this.x -= this.speed;
			if (this.x < 0 - this.width) {
				this.x = GameScene.getScreenWidth();
			}
		}
		// The object counts as colliding once it lags the limit by more than the margin. A limit
		// of 200, margin of 10 and x of 185 give a lag of 15.
		if (this.collidable && (this.limit - this.x) > this.margin) {
			this.colliding = true;
		} else {
			this.colliding = false;
		}
	}

    // Draw the log
	public void paint(Graphics g) {
		// This is the exact opposite of the colliding test, so the object is hidden while
		// colliding.
		if (!this.collidable || (this.limit - this.x) <= this.margin) {
			if(this.tiled) {
                int offsetX = this.x;
                int tiledCount = 2;
                if(this.collidable) {
	                // One of the three turtle frames is picked by where x sits against the two hit
	                // points.
	                if (this.hitPoints[1] > this.x) {
	                    tiledCount = 0;
	                } else if (this.hitPoints[0] > this.x) {
	                    tiledCount = 1;
	                } else {
	                    tiledCount = 2;
	                }
				}
                for (int i = 0; i < this.tileCount; i++) {
					// Change clip region
					int clipX = offsetX + (i * this.tileWidth);
					int clipY = this.y + (this.row * Layout.FROGGER_ROW_STEP);
					int clipWidth = this.tileWidth;
					int clipHeight = Layout.FROGGER_ROW_STEP;

					// The clip limits drawing to one tile cell, and shifting the image left by
					// tiledCount tile widths brings the chosen frame into it. With a 20-pixel
					// tile, frame 1 and x of 50, the image draws at 30 and shows pixels 50 to 70.
					g.setClip(clipX, clipY, clipWidth, clipHeight);

					// Draw the tile
					int drawX = offsetX - (tiledCount * this.tileWidth) + (i * this.tileWidth);
					int drawY = this.y + (this.row * Layout.FROGGER_ROW_STEP);
					g.drawImage(this.tiledImage, drawX, drawY, 0x14);

					// Reset the clip
					g.setClip(0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);
				}
			} else {
				g.drawImage(this.image, this.x, this.y + (this.row * Layout.FROGGER_ROW_STEP), 0x14);
			}
		}
	}

	// Build a long image by placing pieces side by side
	public Image buildStrip(int tempCount, FroggerGameScreen assets) {
		// Wide screens use one fewer middle piece, never fewer than one, because their limit is
		// stretched.
		if (tempCount > 1 && GameScene.getScreenWidth() >= 360) {
			tempCount--;
		}
		this.tileCount = tempCount;
		Image startImage = assets.getLogLeftImage();
		Image midImage = assets.getLogMiddleImage();
		Image endImage = assets.getLogRightImage();
		// The left cap, middle pieces and right cap sit side by side. The width is kept for
		// wrapping.
		int totalWidth = startImage.getWidth() + (midImage.getWidth() * tempCount) + endImage.getWidth();
		int totalHeight = startImage.getHeight();
		Image strip = Image.createImage(totalWidth, totalHeight);
		Graphics g = strip.getGraphics();
		g.drawImage(startImage, 0, 0, 0x14);
		int i;
		for(i = 0; i < tempCount; i++) {
			g.drawImage(midImage, startImage.getWidth() + (midImage.getWidth() * i), 0, 0x14);
		}
		g.drawImage(endImage, startImage.getWidth() + (midImage.getWidth() * i), 0, 0x14);
		this.width = strip.getWidth();
		return strip;
	}

	// Build a long image by drawing the same image side by side
	public Image buildTiles(int tempCount, FroggerGameScreen assets) {
		this.tileCount = tempCount;
		Image tile = assets.getTurtleImage();
		// Uses an image with 3 frames
		// To shift between them
		// Which frame is used depends on which hit point the frog is colliding with
		this.tiled = true;
		// The turtle image holds three frames side by side, so a 60-pixel image gives 20-pixel
		// tiles.
		this.tileWidth = (tile.getWidth() / 3);
		this.width = this.tileWidth * tempCount;
		// Hit points follow the limit and margin, so setMargin and setSpeed recompute them.
		updateHitPoints();
		return tile;
	}

    // Size of area frog has to overlap
	public void setMargin(int margin) {
		this.margin = margin;
		updateHitPoints();
	}

    // Enable collision by frog
	public void enableCollision(boolean isTrue) {
		// This turns the overlap test in update and the frame choice in paint on or off.
		this.collidable = isTrue;
	}

	public int getSpeed() {
		return this.speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
		updateHitPoints();
	}

    // Update points on the log/turtles that the frog can collide with
	private void updateHitPoints() {
		// A limit of 200 and margin of 10 give a front point of 198 and a back point of 194.
		int hitPointFront = this.limit + 8 - this.margin;
		int hitPointBack = this.limit + 4 - this.margin;
		this.hitPoints = new int[]{hitPointFront, hitPointBack};
	}

	public int getWidth() {
		return this.width;
	}

	public int getRow() {
		return this.row;
	}

	public int getX() {
		return this.x;
	}

	public boolean isReversed() {
		return this.reversed;
	}

	public boolean isColliding() {
		return this.colliding;
	}
}
