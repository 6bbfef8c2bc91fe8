/*
 * Result object exposing an array of ItemEntry tiles through ItemProvider; the setter is protected
 * in a final class, so only code in this package can set it.
 */
package unnamed;

public final class TileList extends OwnerHolder implements ItemProvider {

	private ItemEntry[] tiles = null;

	protected final void setTiles(ItemEntry[] info) {
		tiles = info;
	}

	public final ItemEntry[] getItems() {
		return tiles;
	}
}
