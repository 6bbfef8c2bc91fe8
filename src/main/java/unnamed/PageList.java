/*
 * Keeps a Selection array as given, with no copy, until getPages returns it.
 */
package unnamed;

public final class PageList extends OwnerHolder {
	private Selection[] pages = null;

	public final void setPages(Selection[] pages) {
		this.pages = pages;
	}

	public final Selection[] getPages() {
		return this.pages;
	}
}
