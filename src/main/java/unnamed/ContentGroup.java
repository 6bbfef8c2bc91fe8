/*
 * Stores a group's index, slot and LevelData entries on top of what OwnerHolder keeps; entries is
 * null until setEntries runs, and the array passed in is held by reference, so later edits to it
 * show through getEntries.
 */
package unnamed;

public final class ContentGroup extends OwnerHolder {
	private int index;

	private int slot;

	private LevelData[] entries = null;

	// ---------------------------------------------------------------

	public final void setIndex(int index) {
		this.index = index;
	}

	public final int getIndex() {
		return index;
	}

	// ---------------------------------------------------------------

	public final void setSlot(int slot) {
		this.slot = slot;
	}

	public final int getSlot() {
		return slot;
	}

	// ---------------------------------------------------------------

	public final void setEntries(LevelData[] entries) {
		this.entries = entries;
	}

	public final LevelData[] getEntries() {
		return entries;
	}

	// ---------------------------------------------------------------
}
