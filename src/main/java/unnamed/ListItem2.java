/*
 * Holds one menu list entry: id, texts, icon, lock state with its detail text, a note and an
 * enabled flag. GameDataReader.readMenuData fills it from parsed fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ListItem2 {
	
	/**
	 * Stays -1 until setId is called.
	 */
	private int id = -1;
	
	/**
	 * The text fields default to empty strings, but readMenuData may store null when a field is
	 * absent.
	 */
	private String title = "";
	
	private String subtitle = "";
	
	private String description = "";
	
	private Image icon = null;
	
	private boolean locked = false;
	
	/**
	 * readMenuData passes null here for every unlocked entry.
	 */
	private String detail = null;
	
	private String note = null;
	
	/**
	 * Starts false, and readMenuData never changes it.
	 */
	private boolean enabled = false;
	
	public final void setId(int i) {
		id = i;
	}
	
	public final int getId() {
		return id;
	}
	
	public final void setTitle(String s) {
		title = s;
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final void setSubtitle(String s) {
		subtitle = s;
	}
	
	public final String getSubtitle() {
		return subtitle;
	}
	
	public final void setDescription(String s) {
		description = s;
	}
	
	public final String getDescription() {
		return description;
	}
	
	public final void setLocked(boolean flag) {
		locked = flag;
	}
	
	public final boolean isLocked() {
		return locked;
	}
	
	public final void setDetail(String s) {
		detail = s;
	}
	
	public final String getDetail() {
		return detail;
	}
	
	public final void setNote(String s) {
		note = s;
	}
	
	public final String getNote() {
		return note;
	}
	
	public final void setIcon(Image img) {
		icon = img;
	}
	
	public final Image getIcon() {
		return icon;
	}
	
	public final boolean isEnabled() {
		return enabled;
	}
	
	public final void setEnabled(boolean flag) {
		enabled = flag;
	}
}
