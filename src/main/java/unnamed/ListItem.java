/*
 * Holds seven values of one parsed reply, each with a protected setter and a public getter and no
 * checks. The class is final, so only code in this package can fill it. Each string stays null and
 * the id stays 0 until its setter runs.
 */
package unnamed;

/**
 * An order reply: order id, bill method and URL, SMS number and text, confirmation and
 * notification texts.
 */
public final class ListItem extends OwnerHolder {
	private String name = null;
	/**
	 * Zero is the default, so a reply that never sets the id cannot be told apart from one whose
	 * id is 0.
	 */
	private int id = 0;
	private String caption = null;
	private String image = null;
	private String tip = null;
	private String sound = null;
	private String extra = null;

	protected final void setName(String name) {
		this.name = name;
	}

	protected final void setId(int id) {
		this.id = id;
	}

	protected final void setCaption(String caption) {
		this.caption = caption;
	}

	protected final void setImage(String image) {
		this.image = image;
	}

	protected final void setTip(String tip) {
		this.tip = tip;
	}

	protected final void setSound(String sound) {
		this.sound = sound;
	}

	protected final void setExtra(String extra) {
		this.extra = extra;
	}

	public final String getName() {
		return name;
	}

	public final int getId() {
		return id;
	}

	public final String getCaption() {
		return caption;
	}

	public final String getImage() {
		return image;
	}

	public final String getTip() {
		return tip;
	}

	public final String getSound() {
		return sound;
	}

	public final String getExtra() {
		return extra;
	}
}
