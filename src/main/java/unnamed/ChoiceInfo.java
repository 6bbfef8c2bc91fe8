/*
 * Stores an index, title, subtitle and count; -1 and null mean a value is not set, and only
 * subclasses or classes of this package can set them.
 */
package unnamed;

public final class ChoiceInfo extends OwnerHolder {
	private int index;

	private String title;
	private String subtitle;
	private int count;

	public ChoiceInfo() {
		index = -1;
		title = null;
		subtitle = null;
		count = -1;
	}

	protected final void setIndex(int i1) {
		index = i1;
	}

	public final int getIndex() {
		return index;
	}

	protected final void setTitle(String s) {
		title = s;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * An empty title counts as missing, the same as null.
	 */
	public final boolean hasTitle() {
		return title != null && !"".equals(title);
	}

	protected final void setSubtitle(String s) {
		subtitle = s;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	protected final void setCount(int i1) {
		count = i1;
	}

	public final int getCount() {
		return count;
	}
}
