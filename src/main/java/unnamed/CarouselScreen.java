/*
 * Shows a strip of icon tiles along the bottom of the screen. Five tiles are visible at a time,
 * with the current one raised and selected in the middle. The strip can turn sideways between
 * tiles, slide down out of view and back up, and open the centered tile. Each animation works like
 * a small state machine: a slide method sets state, moves things one step and asks the canvas
 * runner for another frame. paint then raises stepCount and calls the same method again until its
 * last step resets state to 0. Keys and taps are acted on only while state is 0.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import common.GameLoader;

public final class CarouselScreen extends Component
{
	/**
	 * Tiles in ring order; the constructor leaves no null entries in it.
	 */
	private IconSlot[] tiles = null;
	/**
	 * Indices into tiles for the five visible slots, left to right; arrangeTiles puts position in
	 * slot 2.
	 */
	private int[] ringIndex = new int[5];
	private int position = 0;
	private int height2 = 0;
	/**
	 * Frames taken by the running animation; paint raises it before each step and resetState
	 * clears it.
	 */
	private int stepCount = 0;
	/**
	 * True while the strip is lowered (after slideRight, selectCurrent or startScroll); slideBack,
	 * slideLeft and slideNext clear it when they finish.
	 */
	private boolean moving = false;
	/**
	 * Running animation: 0 idle, 1 slideLeft, 2 slideNext, 3 slideRight, 4 slideBack, 5
	 * selectCurrent.
	 */
	private int state = 0;
	private int frameCount = 0;

	public CarouselScreen()
	{
		// With no kind given, the strip holds kind 100's tiles. -1 matches no tile, so the
		// constructor turns one full round and ends at position 0.
		this(100, -1);
	}

	/**
	 * Builds the tiles for the given kind, sizes the strip from the bar image and lays out the
	 * ring. It then rotates backwards until the centered tile has targetKind. Only kinds 100, 101
	 * and 102 fill tiles, and the steps below read it.
	 */
	public CarouselScreen(int kind, int targetKind)
	{
		switch (kind)
		{
			case 100:
			{
				// The tile set depends on the two screenStack flags. Each branch lists its tiles
				// in display order, with null marking an empty slot.
				if (GameLoader.screenStack.hasExtra() && GameLoader.screenStack.hasPriority())
				{
					IconSlot tile1 = new IconSlot(4, 2);
					IconSlot tile2 = new IconSlot(0, 5);
					IconSlot tile3 = new IconSlot(23, 1);
					IconSlot tile4 = new IconSlot(1, 4);
					Object spacer = null;
					IconSlot tile5 = new IconSlot(24, 22);
					IconSlot tile6 = new IconSlot(225, 34);
					IconSlot tile7 = new IconSlot(14, 3);
					Object spacer1 = null;
					IconSlot tile8 = new IconSlot(3, 10);
					IconSlot tile9 = new IconSlot(6, 9);
					IconSlot tile10 = new IconSlot(7, 16);
					IconSlot tile11 = new IconSlot(20, 40);
					IconSlot tile12 = new IconSlot(15, 32);
					tiles = (new IconSlot[]{tile9, tile6, tile5, tile4, tile1, tile11, tile3, tile8, tile12, tile7, tile10, null, tile2});
				}
				else if (GameLoader.screenStack.hasPriority())
				{
					IconSlot tile1 = new IconSlot(4, 2);
					IconSlot tile2 = new IconSlot(23, 1);
					IconSlot tile3 = new IconSlot(1, 4);
					Object spacer = null;
					IconSlot tile4 = new IconSlot(24, 22);
					IconSlot tile5 = new IconSlot(225, 34);
					IconSlot tile6 = new IconSlot(14, 3);
					Object spacer1 = null;
					IconSlot tile7 = new IconSlot(3, 10);
					IconSlot tile8 = new IconSlot(6, 9);
					IconSlot tile9 = new IconSlot(7, 16);
					IconSlot tile10 = new IconSlot(20, 40);
					IconSlot tile11 = new IconSlot(15, 32);
					tiles = (new IconSlot[]{tile8, tile5, tile4, tile3, tile1, tile10, tile2, tile7, tile11, tile6, tile9, null});
				}
				else if (GameLoader.screenStack.hasExtra())
				{
					IconSlot tile1 = new IconSlot(4, 2);
					IconSlot tile2 = new IconSlot(0, 5);
					IconSlot tile3 = new IconSlot(23, 1);
					IconSlot tile4 = new IconSlot(1, 4);
					Object spacer = null;
					IconSlot tile5 = new IconSlot(24, 22);
					IconSlot tile6 = new IconSlot(225, 34);
					IconSlot tile7 = new IconSlot(14, 3);
					Object spacer1 = null;
					IconSlot tile8 = new IconSlot(3, 10);
					IconSlot tile9 = new IconSlot(6, 9);
					IconSlot tile10 = new IconSlot(20, 40);
					IconSlot tile11 = new IconSlot(15, 32);
					tiles = (new IconSlot[]{tile9, tile6, tile5, tile4, tile1, tile10, tile3, tile8, tile11, tile7, null, tile2});
				}
				else
				{
					tiles = (new IconSlot[]{new IconSlot(6, 9), new IconSlot(225, 34), new IconSlot(24, 22), new IconSlot(1, 4), new IconSlot(4, 2),
							new IconSlot(20, 40), new IconSlot(23, 1), new IconSlot(3, 10), new IconSlot(15, 32), new IconSlot(14, 3)});
				}

				// Drop the empty slots from the list
				IconSlot[] items = tiles;
				Vector vector = new Vector();
				boolean flag = false;
				for (int i = 0; i < items.length; i++)
				{
					if (items[i] != null)
					{
						vector.addElement(items[i]);
					}
					else
					{
						flag = true;
					}
				}

				IconSlot[] tmp = items;
				// A shorter array is built only when a null was seen, and order is kept, so the
				// first branch's 13 entries become 12 tiles.
				if (flag)
				{
					tmp = new IconSlot[vector.size()];
					for (int j = 0; j < vector.size(); j++)
					{
						tmp[j] = (IconSlot) vector.elementAt(j);
					}
				}

				tiles = tmp;
				break;
			}
			case 101:
			{
				IconSlot tile1 = new IconSlot(13, 9);
				IconSlot tile2 = new IconSlot(9, 6);
				IconSlot tile3 = new IconSlot(5, 30);
				IconSlot tile4 = new IconSlot(10, 8);
				IconSlot tile5 = new IconSlot(8, 7);
				tiles = (new IconSlot[]{tile4, tile3, tile5, tile1, tile2});
				break;
			}
			case 102:
			{
				IconSlot tile1 = new IconSlot(13, 9);
				IconSlot tile2 = new IconSlot(5, 31);
				IconSlot tile3 = new IconSlot(2, 3);
				IconSlot tile4 = new IconSlot(11, 21);
				IconSlot tile5 = new IconSlot(12, 20);
				tiles = (new IconSlot[]{tile4, tile1, tile2, tile5, tile3});
				break;
			}
		}

		height2 = ImageLoader.getImage(ImageLoader.CAROUSEL_BAR).getHeight();
		setWidth(ImageLoader.getImage(ImageLoader.CAROUSEL_BAR).getWidth());
		setHeight(height2);
		setVisible(true);
		arrangeTiles();
		// The kind is tested before each turn, so a match at position 0 needs no turn. With 10
		// tiles and the match at index 7, position goes 0, 9, 8, 7.
		for (int k = 0; k < tiles.length && tiles[position].getKind() != targetKind; k++)
		{
			rotateBack();
		}
	}

	/**
	 * Draws the bar and all tiles, then advances the running animation by one frame. The slide
	 * methods ask the runner for the next frame, so repeated paints drive each animation to its
	 * end.
	 */
	public final void paint(Graphics g)
	{
		frameCount++;
		ScreenCanvas.setFullClip(g);
		// Keeps the strip on screen and shifts the tiles by the same amount. With SCREEN_HEIGHT
		// 320, CAROUSEL_HEIGHT 40 and y 300, y becomes 280 and every tile moves up 20.
		if (getY() + Layout.CAROUSEL_HEIGHT > Layout.SCREEN_HEIGHT)
		{
			int y = getY();
			setY(Layout.SCREEN_HEIGHT - Layout.CAROUSEL_HEIGHT);
			int delta = y - getY();
			for (int i = 0; i < tiles.length; i++)
			{
				tiles[i].setY(tiles[i].getY() - delta);
			}
		}

		// Anchor 20 is Graphics.TOP | Graphics.LEFT.
		g.drawImage(ImageLoader.getImage(ImageLoader.CAROUSEL_BAR), x, getY(), 20);
		for (int i = 0; i < tiles.length; i++)
		{
			tiles[i].paint(g);
		}

		switch (state)
		{
			case 1:
			{
				stepCount++;
				slideLeft();
				break;
			}
			case 2:
			{
				stepCount++;
				slideNext();
				break;
			}
			// For states 3 to 5 the bar moves here while the tiles move in the slide method. Over
			// slideRight's five frames, both therefore travel five CAROUSEL_STEPs.
			case 3:
			{
				stepCount++;
				setY(getY() + Layout.CAROUSEL_STEP);
				slideRight();
				break;
			}
			case 4:
			{
				stepCount++;
				setY(getY() - Layout.CAROUSEL_STEP);
				slideBack();
				break;
			}
			case 5:
			{
				stepCount++;
				setY(getY() + Layout.CAROUSEL_STEP);
				selectCurrent();
				break;
			}
		}
	}

	private void resetState()
	{
		state = 0;
		stepCount = 0;
	}

	/**
	 * Moves the five visible tiles right one TILE_STEP per frame. Frames run with stepCount 0 to
	 * 4, so the tiles travel five steps, and then rotateBack snaps the ring to the previous tile.
	 */
	public final void slideLeft()
	{
		state = 1;
		if (stepCount == 0)
		{
			// The first frame flattens every tile to TILE_Y and unselected, so the raised center
			// tile slides in line with the rest.
			setXAndHeight(0, Layout.SCREEN_HEIGHT - height2);
			for (int i = 0; i < tiles.length; i++)
			{
				tiles[i].setY(Layout.TILE_Y);
				tiles[i].setSelected(false);
			}

		}
		for (int i = 0; i < 5; i++)
		{
			tiles[ringIndex[i]].setX(tiles[ringIndex[i]].getX() + Layout.TILE_STEP);
		}

		if (stepCount == 4)
		{
			resetState();
			moving = false;
			rotateBack();
		}
		setEnabled(true);
		GameLoader.canvas.startRunner();
	}

	/**
	 * Lowers the strip and all tiles one CAROUSEL_STEP per frame. After the stepCount 4 frame the
	 * strip is marked moving and disabled.
	 */
	public final void slideRight()
	{
		state = 3;
		if (stepCount == 0)
		{
			setY(getY() + Layout.CAROUSEL_STEP);
		}
		for (int i = 0; i < tiles.length; i++)
		{
			tiles[i].setY(tiles[i].getY() + Layout.CAROUSEL_STEP);
		}

		if (stepCount == 4)
		{
			resetState();
			moving = true;
			setEnabled(false);
			GameLoader.canvas.activateItems();
			((Canvas)GameLoader.canvas).repaint();
		}
		GameLoader.canvas.activateItems();
		GameLoader.canvas.startRunnerWith(this);
	}

	/**
	 * Lowers the strip like slideRight but for one more frame (stepCount 0 to 5). It then leaves
	 * the strip enabled and opens the tile at position.
	 */
	private void selectCurrent()
	{
		state = 5;
		if (stepCount == 0)
		{
			setY(getY() + Layout.CAROUSEL_STEP);
		}
		for (int i = 0; i < tiles.length; i++)
		{
			tiles[i].setY(tiles[i].getY() + Layout.CAROUSEL_STEP);
		}

		if (stepCount == 5)
		{
			resetState();
			moving = true;
			setEnabled(true);
			GameLoader.canvas.activateItems();
			((Canvas)GameLoader.canvas).repaint();
			tiles[position].openScreen();
		}
		GameLoader.canvas.activateItems();
		GameLoader.canvas.startRunnerWith(this);
	}

	/**
	 * Reverses slideRight. At stepCount 4 it re-lays out the ring and pins the bar at
	 * SCREEN_HEIGHT - height2, which also removes the extra step left by selectCurrent.
	 */
	public final void slideBack()
	{
		state = 4;
		if (stepCount == 0)
		{
			setY(getY() - Layout.CAROUSEL_STEP);
		}
		for (int i = 0; i < tiles.length; i++)
		{
			tiles[i].setY(tiles[i].getY() - Layout.CAROUSEL_STEP);
		}

		if (stepCount == 4)
		{
			resetState();
			moving = false;
			arrangeTiles();
			setXAndHeight(0, Layout.SCREEN_HEIGHT - height2);
			GameLoader.canvas.activateItems();
			setEnabled(true);
		}
		setEnabled(true);
		GameLoader.canvas.startRunnerWith(this);
	}

	/**
	 * Mirror of slideLeft: the tiles move left, and at the end position advances, wrapping from
	 * the last index to 0.
	 */
	private void slideNext()
	{
		state = 2;
		if (stepCount == 0)
		{
			setXAndHeight(0, Layout.SCREEN_HEIGHT - height2);
			for (int i = 0; i < tiles.length; i++)
			{
				tiles[i].setY(Layout.TILE_Y);
				tiles[i].setSelected(false);
			}

		}
		for (int i = 0; i < 5; i++)
		{
			tiles[ringIndex[i]].setX(tiles[ringIndex[i]].getX() - Layout.TILE_STEP);
		}

		if (stepCount == 4)
		{
			resetState();
			moving = false;
			if (position < tiles.length - 1)
			{
				position++;
			}
			else
			{
				position = 0;
			}
			arrangeTiles();
			setEnabled(true);
			((Canvas)GameLoader.canvas).repaint();
		}
		setEnabled(true);
		GameLoader.canvas.startRunner();
	}

	// Five slots are shown, the current position sits in the middle one
	private void arrangeTiles()
	{
		// Neighbours wrap around the ends: with 5 tiles and position 0, ringIndex becomes {3, 4,
		// 0, 1, 2}.
		ringIndex[2] = position;
		if (ringIndex[2] + 1 < tiles.length)
		{
			ringIndex[3] = ringIndex[2] + 1;
		}
		else
		{
			ringIndex[3] = 0;
		}
		if (ringIndex[3] + 1 < tiles.length)
		{
			ringIndex[4] = ringIndex[3] + 1;
		}
		else
		{
			ringIndex[4] = 0;
		}
		if (ringIndex[2] - 1 >= 0)
		{
			ringIndex[1] = ringIndex[2] - 1;
		}
		else
		{
			ringIndex[1] = tiles.length - 1;
		}
		if (ringIndex[1] - 1 >= 0)
		{
			ringIndex[0] = ringIndex[1] - 1;
		}
		else
		{
			ringIndex[0] = tiles.length - 1;
		}
		// All tiles are hidden first, so only the five ring tiles end up visible.
		for (int i = 0; i < tiles.length; i++)
		{
			tiles[i].setVisible(false);
		}
		tiles[ringIndex[0]].setX(0);
		tiles[ringIndex[0]].setY(Layout.TILE_Y);
		tiles[ringIndex[0]].setSelected(false);
		tiles[ringIndex[0]].setVisible(true);
		tiles[ringIndex[1]].setX(Layout.TILE_X_1);
		tiles[ringIndex[1]].setY(Layout.TILE_Y);
		tiles[ringIndex[1]].setSelected(false);
		tiles[ringIndex[1]].setVisible(true);
		tiles[ringIndex[2]].setX(Layout.TILE_X_2);
		tiles[ringIndex[2]].setY(Layout.CENTER_TILE_Y);
		tiles[ringIndex[2]].setSelected(true);
		tiles[ringIndex[2]].setVisible(true);
		tiles[ringIndex[3]].setX(Layout.TILE_X_3);
		tiles[ringIndex[3]].setY(Layout.TILE_Y);
		tiles[ringIndex[3]].setSelected(false);
		tiles[ringIndex[3]].setVisible(true);
		tiles[ringIndex[4]].setX(Layout.TILE_X_4);
		tiles[ringIndex[4]].setY(Layout.TILE_Y);
		tiles[ringIndex[4]].setSelected(false);
		tiles[ringIndex[4]].setVisible(true);
	}

	/**
	 * Return value says whether the key was consumed. Codes -1004 and -1005 lower the strip but
	 * return false, so the owning screen still moves focus. Codes -1002 and -1003 turn the ring
	 * while the strip is up and raise it while it is lowered.
	 */
	public final synchronized boolean handleKey(int keyCode)
	{
		if (state == 0)
		{
			switch (keyCode)
			{
				case -1006:
				{
					if (!moving)
					{
						selectCurrent();
					}
					return true;
				}
				case -1005:
				{
					if (!moving)
					{
						slideRight();
						return false;
					}
					return false;
				}
				case -1004:
				{
					if (!moving)
					{
						slideRight();
						return false;
					}
					return false;
				}
				case -1003:
				{
					if (!moving)
					{
						slideNext();
					}
					else
					{
						slideBack();
					}
					return true;
				}
				case -1002:
				{
					if (!moving)
					{
						slideLeft();
					}
					else
					{
						slideBack();
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Handles a tap while idle. It raises a lowered strip, opens the center tile when the tap is
	 * strictly inside it, and otherwise turns the ring toward the tapped half of the screen.
	 */
	public final boolean containsPoint(int x, int y)
	{
		if (state == 0)
		{
			if (moving)
			{
				slideBack();
			}
			else if (tiles[ringIndex[2]].getX() < x && tiles[ringIndex[2]].getRight() > x && tiles[ringIndex[2]].getY() < y && tiles[ringIndex[2]].getBottom() > y)
			{
				selectCurrent();
			}
			else
			{
				if (x < Layout.SCREEN_WIDTH / 2)
				{
					slideLeft();
				}
				else
				{
					slideNext();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Steps position back one, wrapping from 0 to the last index, and redraws at once without
	 * animation.
	 */
	private void rotateBack()
	{
		if (position > 0)
		{
			position--;
		}
		else
		{
			position = tiles.length - 1;
		}
		arrangeTiles();
		setEnabled(true);
		((Canvas)GameLoader.canvas).repaint();
	}

	/**
	 * Jumps the strip and tiles down by the distance slideRight covers and marks the strip
	 * lowered, so that slideBack can raise it.
	 */
	public final void startScroll()
	{
		setY(getY() + Layout.CAROUSEL_STEP * 5);
		for (int i = 0; i < tiles.length; i++)
		{
			tiles[i].setY(tiles[i].getY() + Layout.CAROUSEL_STEP * 5);
		}
		moving = true;
		setEnabled(true);
		((Canvas)GameLoader.canvas).repaint();
	}

	public final boolean isMoving()
	{
		return moving;
	}

	public final void setMoving(boolean flag)
	{
		moving = flag;
	}

	public final int getState()
	{
		return state;
	}

	public final void setEnabled(boolean b)
	{
		super.setEnabled(b);
	}

	/**
	 * Gaining focus while the strip is lowered raises it, unless isActive already reports true.
	 */
	public final void setFocused(boolean focused)
	{
		if (focused && !isActive() && moving)
		{
			slideBack();
		}
		super.setFocused(focused);
	}
}
