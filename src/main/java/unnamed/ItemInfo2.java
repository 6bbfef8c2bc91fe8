/*
 * Holds display data for one entry: several text fields, an icon, a visibility flag and an index.
 * Text fields start null, the index -1 and the entry visible. Any caller can set the icon and
 * caption; the other setters are limited to the package and subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemInfo2 extends OwnerHolder {
	private String title;
	private String subtitle;
	private String footer;
	private boolean visible;
	private int index;
	private String hint;
	private String description;
	private Image icon;
	private String caption;

	public ItemInfo2() {
		title = null;
		subtitle = null;
		footer = null;
		visible = true;
		index = -1;
		hint = null;
		description = null;
	}

	protected final void setTitle(String s) {
		title = s;
	}

	public final String getTitle() {
		return title;
	}

	protected final void setSubtitle(String s) {
		subtitle = s;
	}

	protected final void setVisible(boolean flag) {
		visible = flag;
	}

	/**
	 * True unless setVisible(false) was called; new entries start visible.
	 */
	public final boolean isVisible() {
		return visible;
	}

	protected final void setIndex(int i1) {
		index = i1;
	}

	public final int getIndex() {
		return index;
	}

	protected final void setHint(String s) {
		hint = s;
	}

	public final String getHint() {
		return hint;
	}

	protected final void setDescription(String s) {
		description = s;
	}

	public final String getDescription() {
		return description;
	}

	public final void setIcon(Image image) {
		icon = image;
	}

	public final Image getIcon() {
		return icon;
	}

	public final void setCaption(String s) {
		caption = s;
	}

	public final String getCaption() {
		return caption;
	}
}
