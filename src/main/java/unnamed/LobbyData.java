/*
 * Holds one parsed lobby reply as plain fields with protected setters and public getters. Each
 * setter stores the reference it is given without copying, so the countries array and the images
 * are shared with the code that set them. Every field keeps its zero or null default until it is
 * set.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A lobby reply: the game, its fee, both players and the chat lines.
 */
public final class LobbyData extends OwnerHolder {
	private long lobbyId = 0L;
	/**
	 * The game id that getId returns, kept apart from lobbyId; both default to 0, so an unset id
	 * reads as 0 rather than failing.
	 */
	private long id = 0L;
	private int fee = 0;
	private String ownerName = null;
	private String guestName = null;
	/**
	 * Read in owner-then-guest order, per getCountries. No length is checked here, so a caller
	 * taking both codes needs an array of at least two.
	 */
	private String[] countries = null;
	private String title = null;
	private Image ownerImage = null;
	private Image guestImage = null;
	private Marker[] chatLines = null;

	protected final void setLobbyId(long lobbyId) {
		this.lobbyId = lobbyId;
	}

	protected final void setId(long id) {
		this.id = id;
	}

	/** The game id. */
	public final long getId() {
		return id;
	}

	protected final void setFee(int fee) {
		this.fee = fee;
	}

	protected final void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	protected final void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	protected final void setCountries(String[] countries) {
		this.countries = countries;
	}

	protected final void setTitle(String title) {
		this.title = title;
	}

	/** The server's message. */
	public final String getTitle() {
		return title;
	}

	protected final void setOwnerImage(Image ownerImage) {
		this.ownerImage = ownerImage;
	}

	protected final void setGuestImage(Image guestImage) {
		this.guestImage = guestImage;
	}

	protected final void setChatLines(Marker[] chatLines) {
		this.chatLines = chatLines;
	}

	public final long getLobbyId() {
		return lobbyId;
	}

	public final int getFee() {
		return fee;
	}

	public final String getOwnerName() {
		return ownerName;
	}

	public final String getGuestName() {
		return guestName;
	}

	/** The owner's and the guest's country codes. */
	public final String[] getCountries() {
		return countries;
	}

	public final Image getOwnerImage() {
		return ownerImage;
	}

	public final Image getGuestImage() {
		return guestImage;
	}
}
