/*
 * Describes one item for display: id, name, icon, tag and the owned, new, favorite and locked
 * flags are fixed at construction, and count is the only value that can change afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemInfo {
	private String id;

	private String name;

	private boolean owned = false;

	private boolean isNew = false;

	private Image icon;

	/**
	 * The constructor does not set it, so it reads 0 until setCount is called.
	 */
	private int count;

	private String tag;

	private boolean favorite;

	private boolean locked;

	// ---------------------------------------------------------------

	public ItemInfo(String name, String tag, String id, Image icon,
			boolean owned, boolean isNew, boolean favorite, boolean locked) {
		// Arguments come as name, tag, id, icon, then the four flags. Null id, name and icon
		// become "-1", "ERR" and a new blank 1x1 mutable image, so their getters never return
		// null; tag gets no default and may be null.
		this.id = id != null ? id : "-1";
		this.name = name != null ? name : "ERR";
		this.icon = icon != null ? icon : Image.createImage(1, 1);
		this.owned = owned;
		this.isNew = isNew;
		this.tag = tag;
		this.favorite = favorite;
		this.locked = locked;
	}

	// ---------------------------------------------------------------

	public final boolean isLocked() {
		return locked;
	}

	// ---------------------------------------------------------------

	public final boolean isFavorite() {
		return favorite;
	}

	// ---------------------------------------------------------------

	public final String getId() {
		return id;
	}

	// ---------------------------------------------------------------

	public final String getName() {
		return name;
	}

	// ---------------------------------------------------------------

	public final boolean isOwned() {
		return owned;
	}

	// ---------------------------------------------------------------

	public final boolean isNew() {
		return isNew;
	}

	// ---------------------------------------------------------------

	public final Image getIcon() {
		return icon;
	}

	// ---------------------------------------------------------------

	public final int getCount() {
		return count;
	}

	// ---------------------------------------------------------------

	public final void setCount(int count) {
		this.count = count;
	}

	// ---------------------------------------------------------------

	public final String getTag() {
		return tag;
	}

	// ---------------------------------------------------------------
}
