package unnamed;

/**
 * The game id of a tournament start reply.
 */
public final class GameIdData extends OwnerHolder {
	private long gameId = 0L;

	protected final void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public final long getGameId() {
		return gameId;
	}
}
