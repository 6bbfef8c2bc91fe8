/*
 * Holds a request URL together with its type, SSL and keep-alive flags, a visited mark and session
 * parameters. setUrl stores the URL with the server address swapped for a marker, and getUrl swaps
 * in the server address current at read time. appendParam and removeParam edit the query string
 * through these two methods.
 */
package unnamed;

public final class UrlBuilder {
	private String url;
	private boolean encrypted;
	private boolean keepAlive;
	private boolean visited;
	private int type;
	private Params session;
	// Stored URLs hold this placeholder in place of the server address
	private static String URL_MARKER = "!$#URL#$!";

	public UrlBuilder(String theURL, int theType, Params theSession) {
		this(theURL, theType, false, theSession);
	}

	public UrlBuilder(String theURL, int theType, boolean useSSL,
			Params theSession) {
		this(theURL, theType, useSSL, false, theSession);
	}

	public UrlBuilder(String theURL, int theType, boolean useSSL,
			boolean keep_alive, Params theSession) {
		this.encrypted = false;
		this.keepAlive = false;
		this.visited = false;
		this.setUrl(theURL);
		this.type = theType;
		this.encrypted = useSSL;
		this.keepAlive = keep_alive;
		this.session = theSession;
	}

	/**
	 * Resolving at read time means any change to the server address after the URL was set appears
	 * in the result.
	 */
	public final String getUrl() {
		return SpriteNode
				.replaceAll(this.url, UrlBuilder.URL_MARKER,
						GameServerClient.getServerUrl());
	}

	public final void setUrl(String theURL) {
		this.url = SpriteNode.replaceAll(theURL, GameServerClient
				.getServerUrl(), URL_MARKER);
	}

	public final boolean isEncrypted() {
		return this.encrypted;
	}

	public final int getType() {
		return this.type;
	}

	// Has no effect: the array is built and discarded
	public final void store(String sGetTextOfNode) {
		String[] strArrays = new String[] { sGetTextOfNode };
	}

	// Has no effect: the array is built and discarded
	public final void collect(String a_value1, String a_value2, String a_value3) {
		String[] strArrays = new String[] { a_value1, a_value2, a_value3 };
	}

	public final boolean isKeepAlive() {
		return this.keepAlive;
	}

	/**
	 * Picks the separator by whether a "?" is already present: "a" plus "x=1" gives "a?x=1", and
	 * then "y=2" gives "a?x=1&y=2".
	 */
	public final void appendParam(String theParamToAppend) {
		int i;
		if ((i = this.getUrl().indexOf("?")) > -1) {
			this.setUrl(new StringBuffer().append(this.getUrl()).append("&")
					.append(theParamToAppend).toString());
		} else {
			this.setUrl(new StringBuffer().append(this.getUrl()).append("?")
					.append(theParamToAppend).toString());
		}
	}

	/**
	 * Works on the stored URL that holds the marker. A parameter given without a leading separator
	 * is looked for with "&" first and then with "?".
	 */
	public final boolean removeParam(String theParamToRemove) {
		int i = -1;
		if (theParamToRemove.startsWith("&")
				|| theParamToRemove.startsWith("?")) {
			i = this.url.indexOf(theParamToRemove);
		} else {
			if ((i = this.url.indexOf(new StringBuffer().append("&").append(
					theParamToRemove).toString())) > -1) {
				theParamToRemove = new StringBuffer().append("&").append(
						theParamToRemove).toString();
			} else {
				if ((i = this
						.url
						.indexOf(new StringBuffer().append("?").append(
								theParamToRemove).toString())) > -1) {
					theParamToRemove = new StringBuffer().append("?").append(
							theParamToRemove).toString();
				}
			}
		}
		// When a "?"-prefixed parameter is removed, the rest gets a new "?" and loses its leading
		// "&": removing "x=1" from "a?x=1&y=2" leaves "a?y=2", and removing "y=2" from that leaves
		// "a".
		if (i > -1) {
			String dd;
			if ((dd = this.url.substring(i + theParamToRemove.length()))
					.length() > 0) {
				if (theParamToRemove.startsWith("?")) {
					dd = new StringBuffer().append("?").append(
							dd.startsWith("&") ? dd.substring(1) : dd).toString();
				}
			}
			this.setUrl(new StringBuffer().append(this.url.substring(0, i))
					.append(dd).toString());
		}
		// Returns true only if the parameter was found and removed.
		return i > -1;
	}

	public final boolean isVisited() {
		return this.visited;
	}

	public final void markVisited(boolean visitStatus) {
		this.visited = visitStatus;
	}

	protected final Params getSession() {
		return this.session;
	}
}
