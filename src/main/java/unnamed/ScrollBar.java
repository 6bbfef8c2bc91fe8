package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical scroll bar at the right edge of a scrolling box: a track as tall as the box and a thumb
 * for the part of the content in view.
 */
public final class ScrollBar extends Component {
	private static final int BAR_WIDTH = 4;
	private final Sized box;
	private int thumbY;
	private int thumbHeight;

	public ScrollBar(Sized box) {
		this.box = box;
		setPosition(BAR_WIDTH, box.getHeight());
	}

	public static int getBarWidth() {
		return BAR_WIDTH;
	}

	/**
	 * Reads the box's height, scroll range and offset again. For example, a 100 px box with a range
	 * of 100 gets a 50 px thumb, at the bottom once the offset reaches the range.
	 */
	public final void update() {
		int height = box.getHeight();
		int range = box.getScrollRange();
		setHeight(height);
		thumbHeight = range > 0 ? Math.max(BAR_WIDTH, height * height / (height + range)) : height;
		thumbY = range > 0 ? (height - thumbHeight) * Math.min(box.getScrollOffset(), range) / range : 0;
		setEnabled(true);
	}

	public final void onFocusChanged(boolean focused) {
		setEnabled(true);
	}

	public final void paint(Graphics g) {
		g.setColor(0xD4E1EC);
		g.fillRect(getX(), getY(), BAR_WIDTH, getHeight());
		g.setColor(0x1462A7);
		g.fillRect(getX(), getY() + thumbY, BAR_WIDTH, thumbHeight);
	}

	public final boolean handleKey(int keyCode) {
		return false;
	}
}
