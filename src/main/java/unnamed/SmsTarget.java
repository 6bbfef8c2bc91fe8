package unnamed;

/**
 * A text message for MessageSender: the payload (tag), the number, the port (null for the
 * number's inbox), the type (2 for a billing order) and whether a "sent" dialog follows (binary).
 */
public final class SmsTarget {
	private final String tag;
	private final String number;
	private final String port;
	private int type = 0;
	private boolean binary = false;

	/** A message to a port of the number, as the private-game invite to the push port. */
	public SmsTarget(String tag, String number, String port) {
		this.tag = tag;
		this.number = number;
		this.port = port;
	}

	/** A message to the number's inbox; binary shows the "sent" dialog afterwards. */
	public SmsTarget(String tag, String number, boolean binary) {
		this(tag, number, (String) null);
		this.binary = binary;
	}

	/** A message of the given type to the number's inbox. */
	public SmsTarget(String tag, String number, int type) {
		this(tag, number, (String) null);
		this.type = type;
	}

	public final int getType() {
		return type;
	}

	/** "sms://number:port", or "sms://number" without a port. */
	public final String toUri() {
		return port == null ? "sms://" + number : "sms://" + number + ":" + port;
	}

	public final String getTag() {
		return tag;
	}

	public final boolean isBinary() {
		return binary;
	}
}
