/*
 * Holds one category: an id, a name, an enabled flag and an array of ItemData, with two linear
 * searches that map an item's index value or title back to its position in that array. The array
 * starts null, so setItems must be called before getItem, indexOfId or indexOfName.
 */
package unnamed;

public final class Category {
	private int id;

	private String name;

	private ItemData[] items = null;

	private boolean enabled;

	// ---------------------------------------------------------------

	public final void setId(int id) {
		this.id = id;
	}

	// ---------------------------------------------------------------

	public final int getId() {
		return id;
	}

	// ---------------------------------------------------------------

	public final void setName(String name) {
		this.name = name;
	}

	// ---------------------------------------------------------------

	public final String getName() {
		return name;
	}

	// ---------------------------------------------------------------

	public final void setItems(ItemData[] items) {
		this.items = items;
	}

	// ---------------------------------------------------------------

	public final ItemData[] getItems() {
		return items;
	}

	// ---------------------------------------------------------------

	public final ItemData getItem(int index) {
		return items[index];
	}

	// ---------------------------------------------------------------

	public final int indexOfId(int id) {
		// Returns the first position whose item reports getIndex() equal to id, or -1 when none
		// does; items with indexes 4, 7, 7 give 1 for id 7.
		for (int i = 0; i < items.length; i++) {
			if (id == items[i].getIndex()) {
				return i;
			}
		}
		return -1;
	}

	// ---------------------------------------------------------------

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// ---------------------------------------------------------------

	public final boolean isEnabled() {
		return enabled;
	}

	// ---------------------------------------------------------------

	public final int indexOfName(String name) {
		// Matching is exact and case-sensitive through String.equals on each title, and the first
		// hit wins.
		for (int i = 0; i < items.length; i++) {
			if (items[i].getTitle().equals(name))
				return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------
}
