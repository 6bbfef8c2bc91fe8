package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One row of a PagedListScreen: its index on the page, its stripe colours and focus marker. An
 * inactive (locked) row is skipped by the list's focus and paints only its background.
 */
public abstract class Row extends Component {
	protected int rowIndex;
	protected boolean locked;
	protected boolean isFree;
	protected Image indicatorImage;
	protected int[] rowColors = {16777215, 14806522};

	public Row(PagedListScreen list) {
		setVisible(true);
	}

	public void setIndex(int index) {
		rowIndex = index;
	}

	public final void setInactive(boolean inactive) {
		locked = inactive;
	}

	public final boolean isInactive() {
		return locked;
	}

	public final void setColor(int[] colors) {
		rowColors = colors;
	}

	/**
	 * Runs the row's action when it is selected.
	 */
	public void activate() {
	}

	public final boolean handleKey(int keyCode) {
		return false;
	}
}
