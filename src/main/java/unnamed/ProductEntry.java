/*
 * Each protected setter overwrites one private field, and every field stays at zero or null until
 * its setter runs. The class shows no getters, so these values are only written here, next to the
 * popup held by OwnerHolder.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A game reply read for its players: game id, fee, names, countries, pictures and chat lines.
 */
public final class ProductEntry extends OwnerHolder {
	private long serial = 0L;
	private int level = 0;
	private String title = null;
	private String subtitle = null;
	private String[] labels = null;
	private Image icon = null;
	private Image banner = null;
	/**
	 * setLabels and setItems store the caller's array itself, so later changes to that array show
	 * here.
	 */
	private Marker[] items = null;

	protected final void setSerial(long serial) {
		this.serial = serial;
	}

	protected final void setLevel(int level) {
		this.level = level;
	}

	protected final void setTitle(String title) {
		this.title = title;
	}

	protected final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	protected final void setLabels(String[] labels) {
		this.labels = labels;
	}

	protected final void setIcon(Image icon) {
		this.icon = icon;
	}

	protected final void setBanner(Image banner) {
		this.banner = banner;
	}

	protected final void setItems(Marker[] items) {
		this.items = items;
	}
}
