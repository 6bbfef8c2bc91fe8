package unnamed;

/**
 * One user row of a list reply: name, score, country, rank and status code.
 */
public final class ItemEntry {
	private String number = null;
	private String name = null;
	private String iconKey = null;
	private int status = 0;
	private int detail = 0;

	/** The user name. */
	protected final void setNumber(String number) {
		this.number = number;
	}

	public final String getNumber() {
		return number;
	}

	/** The score. */
	protected final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	/** The country code, the key of the flag. */
	protected final void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}

	public final String getIconKey() {
		return iconKey;
	}

	/** The rank. */
	protected final void setStatus(int status) {
		this.status = status;
	}

	public final int getStatus() {
		return status;
	}

	/** The status code (100 to 104). */
	protected final void setDetail(int detail) {
		this.detail = detail;
	}

	public final int getDetail() {
		return detail;
	}
}
