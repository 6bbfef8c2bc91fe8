/*
 * Component that shows wrapped text and can scroll it vertically. Lines are 12 pixels plus the
 * line gap apart. scrollY holds the top line's Y and stays at Integer.MIN_VALUE until the first
 * paint, key press or canScrollDown call sets it to the component's Y. Scrolling moves 15 pixels
 * per key and is held between the component's Y and its bottom minus the content height. Changes
 * to the text or line gap rewrap the text and reset the component's height to fit the content.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import common.GameLoader;

/**
 * Scrollable text component
 * 
 * 
 */
public final class ScrollableText extends Component2 implements ActionListener {
	private TextWrapper lines;

	/**
	 * Passed both to the wrapper and to text drawing and measuring.
	 */
	private byte alignment;

	private int lineGap = Layout.LINE_GAP;

	private int textColor = 0x736452;

	private boolean scrollEnabled = false;

	/**
	 * Integer.MIN_VALUE marks a component that has not been positioned yet; the first paint or key
	 * press sets it to getY().
	 */
	private int scrollY = Integer.MIN_VALUE;

	private int textX = 0;

	/**
	 * Creates multiline text and precompute its lines arrangement
	 */
	public ScrollableText(String text, byte textAlignment, int maxLineWidth) {
		// The text is wrapped at full screen height first. The height is then shrunk to the
		// content height, so a new instance fits its text exactly.
		this(text, textAlignment, maxLineWidth, Layout.SCREEN_HEIGHT);
		setLocation(maxLineWidth, getContentHeight());
	}

	/**
	 * Creates multiline text and precompute its lines arrangement
	 */
	private ScrollableText(String text, byte textAlignment, int maxLineWidth,
			int maxHeight) {
		super.active = true;
		alignment = textAlignment;
		// setLocation is given the width and height here. The wrapper then uses the width minus 4
		// pixels.
		setLocation(maxLineWidth, maxHeight);

		lines = new TextWrapper(text, alignment, getWidth() - 4);
		scrollEnabled = false;
	}

	public final void setText(String text) {
		// Only the lines are replaced; the height stays the same, unlike setAlignmentAndText.
		lines = new TextWrapper(text, alignment, getWidth() - 4);
	}

	public final void paint(Graphics g) {
		// A scrollY of Integer.MIN_VALUE means not yet positioned, so the first paint puts the top
		// line at the component's Y.
		if (scrollY == Integer.MIN_VALUE) {
			scrollY = getY();
		}

		applyClip(g);

		g.setColor(textColor);

		for (int i = 0; i < lines.getLineCount(); ++i) {
			String s = lines.getLine(i);

			if (Strings.isRightToLeft()) {
				// For right-to-left text each line is right-aligned, 3 pixels in from the right
				// edge past x.
				textX = Layout.SCREEN_WIDTH - Geometry.textWidth(s, alignment) - x
						- 3;
				// Line i is drawn at scrollY + i*(12+lineGap), clipped to the component's box, so
				// lines scrolled out of the box are cut off.
				Geometry.drawText(g, s, textX, scrollY + i * (12 + lineGap), textX, getY(), 
						textX + getWidth() , getY() + getHeight(), alignment);
			} else {
				Geometry.drawText(g, s, x + 3, scrollY + i * (12 + lineGap), x, getY(), 
						x + getWidth() , getY() + getHeight(), alignment);
			}

			Display2.drawDecor(g);
		}

		GameLoader.gameCanvas.drawOverlay(g);
	}

	public final int getContentHeight() {
		// For example, 5 lines with a gap of 3 give 5*15 = 75 pixels.
		return lines.getLineCount() * (12 + lineGap);
	}

	public final boolean handleKey(int keyCode) {
		if (scrollY == Integer.MIN_VALUE) {
			scrollY = getY();
		}
		int contentHeight = getContentHeight();

		// Keys scroll only when scrolling is enabled and the content is taller than the component.
		// Otherwise they return false and are not consumed.
		if (contentHeight > getHeight() && scrollEnabled) {
			// scroll down
			if (keyCode == -1004) {
				// With Y 100, bottom 200 and content 130, the lowest allowed scrollY is 70. Two
				// presses move 100 to 85, then 70.
				if (scrollY + contentHeight > getBottom()) {
					scrollY -= 15;

					if (scrollY < (getBottom() - contentHeight))
						scrollY = getBottom() - contentHeight;

					GameLoader.gameCanvas.refresh();
					((Canvas) GameLoader.gameCanvas).repaint();

					return true;
				}
			// scroll up
			} else if (keyCode == -1005) {
				// Scrolling up stops at getY(), which is where the top line sits before any
				// scrolling.
				if (scrollY < getY()) {
					scrollY += 15;

					if (scrollY > getY())
						scrollY = getY();

					GameLoader.gameCanvas.refresh();
					((Canvas) GameLoader.gameCanvas).repaint();

					return true;
				}
			}

		}

		return false;
	}

	public final void setLineGap(int lineGap) {
		this.lineGap = lineGap;
		// Changing the gap changes the content height, so the component is resized to match.
		setLocation(getWidth(), getContentHeight());
	}

	public final void setAlignmentAndText(byte newAlignment, String text) {
		alignment = newAlignment;
		lines = new TextWrapper(text, alignment, getWidth() - 4);
		setLocation(getWidth(), getContentHeight());
	}

	public final void enableScroll(boolean enable) {
		this.scrollEnabled = enable;
	}

	public final boolean canScrollDown() {
		int contentHeight = getContentHeight();
		if (scrollY == Integer.MIN_VALUE) {
			scrollY = getY();
		}

		// Calling this also sets an unset scrollY, so it changes state the same way paint does.
		if (scrollEnabled && scrollY + contentHeight > this.getBottom()) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean canScrollUp() {
		// An unset scrollY counts as not scrolled, so there is nothing to scroll back up.
		if (scrollEnabled && scrollY < getY() && scrollY != Integer.MIN_VALUE) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean canScroll() {
		int contentHeight = getContentHeight();
		if (scrollEnabled && contentHeight > this.getHeight()) {
			return true;
		} else {
			return false;
		}
	}

	public final void setVisible(boolean enabled) {
		// A scrollable text stays visible whatever is passed in.
		if (lines != null && canScroll()) {
			super.setVisible(true);
		} else {
			super.setVisible(enabled);
		}
	}

	public final boolean handleFocus(boolean focus) {

		if (focus) {
			// Gaining focus scrolls up twice, up to 30 pixels; losing focus scrolls down the same
			// amount. Focus is always reported as handled.
			handleKey(-1005);
			handleKey(-1005);
		} else {
			handleKey(-1004);
			handleKey(-1004);
		}
		return true;
	}

	public final int getLineCount() {
		int lineCount = 0;

		if (lines != null) {
			lineCount = lines.getLineCount();
		}

		return lineCount;
	}
}
