/*
 * A control with a triangle arrow at each end around a centered label; key -1002 and taps on the
 * left half report 2 to the listener, key -1003 and taps on the right half report 1.
 */
package unnamed;

import common.GraphicsHelper;

import javax.microedition.lcdui.Graphics;

public final class SpinnerItem extends Component {
	private ItemScreen listener;

	private int arrowHeight;
	private TextLabel label = null;

	public SpinnerItem(ItemScreen actionlistener, int i1, int j1, int k1, int l1) {
		setBounds(i1, j1, k1, l1);
		label = new TextLabel("", false);
		setVisible(true);
		listener = actionlistener;
	}

	public final boolean handleKey(int mcode) {
		if (mcode == -1002) {
			listener.onAction(this, 2);
			return true;
		}
		if (mcode == -1003) {
			listener.onAction(this, 1);
			return true;
		}
		return false;
	}

	/**
	 * The comparisons are strict, so points on the edges or on the exact midline fall through to
	 * the superclass test.
	 */
	public final boolean containsPoint(int xt, int yt) {
		if (xt < getRight() && xt > getX() + getWidth() / 2 && yt > getY()
				&& yt < getBottom()) {
			listener.onAction(this, 1);
			return true;
		}
		if (xt > getX() && xt < getX() + getWidth() / 2 && yt > getY()
				&& yt < getBottom()) {
			listener.onAction(this, 2);
			return true;
		}
		return super.containsPoint(xt, yt);
	}

	public final void paint(Graphics g) {
		// For a height of 40 the arrows are 24 tall, spanning y+8 to y+32.
		arrowHeight = getHeight() - 16;

		int y = getY() + 8;
		// Centering uses the label's current width, so it follows text changes on the next paint.
		int x = (getWidth() - label.getWidth()) / 2 + getX();
		label.setXAndHeight(x, y);

		if (isActive()) {
			GraphicsHelper.drawFramedBox(g, getX(), getY(), getWidth(),
					getHeight(), 5, 2, Colors.activeGradient);
		} else if (!isActive()) {
			g.setColor(255, 255, 255);
			g.fillRect(getX(), getY(), getWidth(), getHeight());

		}

		// The left arrow's tip is at x+10 and its base at x+25; the right arrow mirrors it from
		// the right edge.
		g.setColor(0);
		g.fillTriangle(getX() + 10 + 15, getY() + 8,
				getX() + 10 + 15, getY() + 8 + arrowHeight, getX() + 10,
				getY() + 8 + arrowHeight / 2);
		g.fillTriangle(getX() + getWidth() - 10 - 15, getY() + 8,
				getX() + getWidth() - 10 - 15, getY() + 8 + arrowHeight,
				getX() + getWidth() - 10, getY() + 8 + arrowHeight / 2);

		label.paint(g);
	}

	public final void setText(String s) {
		// Reserves 62 pixels for arrows and margins, so a 120-wide spinner allows 58 pixels of
		// text.
		label.setText(GraphicsHelper.truncateText(s,
				getWidth() - 30 - 26 - 6, label.getAlign()));
	}
}
