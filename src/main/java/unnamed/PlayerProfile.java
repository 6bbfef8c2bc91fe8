/*
 * Holds a player's name, tag, note and avatar image; name and note start empty, the tag as "SKL"
 * and the avatar null, each with a public getter and setter.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class PlayerProfile {
	private String name;
	private String tag;
	private String note;
	private Image avatar;

	public PlayerProfile() {
		name = "";
		tag = "SKL";
		note = "";
		avatar = null;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final void setTag(String s) {
		tag = s;
	}

	public final String getTag() {
		return tag;
	}

	public final void setNote(String s) {
		note = s;
	}

	public final String getNote() {
		return note;
	}

	public final void setAvatar(Image image) {
		avatar = image;
	}

	public final Image getAvatar() {
		return avatar;
	}
}
