/*
 * Keeps a GameEntry array and which of its positions is selected, with -1 meaning none; both
 * setters are protected, so only the package and subclasses can change them, and items is null
 * until set.
 */
package unnamed;

public final class ItemList extends OwnerHolder {
	private int selectedIndex = -1;

	private GameEntry[] items;

	// ---------------------------------------------------------------

	protected final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	// ---------------------------------------------------------------

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	// ---------------------------------------------------------------

	protected final void setItems(GameEntry[] items) {
		this.items = items;
	}

	// ---------------------------------------------------------------

	public final GameEntry[] getItems() {
		return items;
	}

	// ---------------------------------------------------------------
}
