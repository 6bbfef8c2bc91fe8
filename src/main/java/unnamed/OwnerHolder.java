package unnamed;

/**
 * Base of the parsed server replies: holds the reply's optional popup.
 */
public class OwnerHolder {
	private ItemData2 group = null;

	protected final void setGroup(ItemData2 group) {
		this.group = group;
	}

	/** The reply's popup, or null when it had none. */
	public final ItemData2 getGroup() {
		return group;
	}
}
