/*
 * A single-line text component that sizes itself to its text. When built scrollable and given less
 * width than the text, it scrolls the text back and forth. paint starts a canvas overlay with this
 * label as its listener, and each onEvent moves the offset one pixel, reverses at the ends and
 * requests a repaint. Losing focus clears the overlay and rewinds the text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import common.GameLoader;

public final class TextLabel extends Component implements Listener {
	
	private String text = null;
	
	private byte align = 1;
	
	private boolean scrolling = false;
	
	private boolean needsScroll = false;
	
	private int textWidth = 0;
	
	private int scrollOffset = 0;
	
	private boolean scrollReverse = false;

	public TextLabel(String s) {
		this(s, false);
	}
	
	public TextLabel(String s, boolean scrollable) {
		setEnabled(true);
		text = s;
		measureText();
		setWidth(textWidth);
		setHeight(Layout.LABEL_HEIGHT);
		scrolling = scrollable;
		if (scrolling) {
			setVisible(true);
		}
	}

	public final boolean handleKey(int key) {
		return false;
	}

	public final void paint(Graphics g) {
		// Draws the text shifted by scrollOffset but clipped to the label's box, then restores a
		// full-screen clip for whatever paints next.
		MathUtil.drawClippedText(g, text, x + scrollOffset, getY(), x, getY(), x + getWidth(), getY() + MathUtil.getLineHeight(align), align);
		g.setClip(0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);
		if (needsScroll && isActive()) {
			showPopup();
		}
	}

	public final byte getAlign() {
		return align;
	}

	public final void setAlign(byte a) {
		align = a;
		measureText();
		setWidth(textWidth);
	}

	public final String getText() {
		return text;
	}

	public final void setText(String s) {
		text = s;
		measureText();
		setWidth(textWidth);
	}

	/**
	 * Height comes from the line height for the alignment style, not from the stored height.
	 */
	public final int getHeight() {
		return MathUtil.getLineHeight(align);
	}

	public final void setFocused(boolean focused) {
		super.setFocused(focused);
		if (GameLoader.canvas.getOverlay() != null) {
			if (focused) {
				showPopup();
			} else if (GameLoader.canvas.getOverlay() != null) {
				// Losing focus while an overlay exists clears it and rewinds the text to its
				// start.
				GameLoader.canvas.clearOverlay();
				scrollOffset = 0;
			}
		}
	}

	public final void setWidth(int w) {
		super.setWidth(w);
		scrollOffset = 0;
		// Scrolling is needed only for scrollable labels narrower than their text, and any width
		// change restarts the scroll at offset 0.
		if (scrolling && w < textWidth) {
			needsScroll = true;
		} else {
			needsScroll = false;
		}
	}
	
	private void showPopup() {
		if (GameLoader.canvas.getOverlay() == null) {
			(GameLoader.canvas.createOverlay(this, 50)).startOnce();
		}
	}
	
	public final void onEvent() {
		int textScrollLimit = textWidth - getWidth();
		if (scrollReverse) {
			scrollOffset--;
			// The reverse phase runs until the text is 5 pixels past its limit: text 120 wide in a
			// 100-wide label reverses again at offset -25.
			if ((Math.abs(scrollOffset) - 5) >= textScrollLimit) {
				scrollReverse = !scrollReverse;
			}
		} else {
			scrollOffset++;
			// The forward phase turns back at offset 5, leaving a 5-pixel margin before the text
			// start.
			if (scrollOffset >= 5) {
				scrollReverse = !scrollReverse;
			}
		}
		GameLoader.canvas.repaint();
	}
	
	private void measureText() {
		textWidth = MathUtil.measureString(text, align);
	}
	
	public final void truncateText() {
		int width = Layout.SCREEN_WIDTH;
		if (MathUtil.measureString(text, align) >= width) {
			int dotsWith = MathUtil.measureString("... ", align);
			// Drops one character at a time until the text plus "... " fits under the screen
			// width, then appends "..."; the label is then centred at TITLE_Y.
			while (MathUtil.measureString(text, align) + dotsWith >= width) {
				text = text.substring(0, text.length() - 1);
			}
			setText(text + "...");
		}
		setXAndHeight((Layout.SCREEN_WIDTH - getWidth()) / 2, Layout.TITLE_Y);
	}
}
