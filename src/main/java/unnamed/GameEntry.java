/*
 * Holds one game record's values (record id, level, score, lives, player name, stage, map name and
 * notes) as plain fields, each with a getter and a setter and no checks between them.
 */
package unnamed;

public final class GameEntry {

	/**
	 * Numeric fields start at -1 and strings at null, so a reader can tell a value that was never
	 * set from a real zero or empty text.
	 */
	private long recordId = -1;
	private int level = -1;
	private int score = -1;
	private int lives = -1;
	private String playerName = null;
	private int stage = -1;
	private String mapName = null;
	private String notes = null;

	public final void setRecordId(long n) {
		this.recordId = n;
	}

	public final long getRecordId() {
		return this.recordId;
	}

	public final void setLevel(int n) {
		this.level = n;
	}

	public final int getLevel() {
		return this.level;
	}

	public final void setScore(int n) {
		this.score = n;
	}

	public final int getScore() {
		return this.score;
	}

	public final void setLives(int n) {
		this.lives = n;
	}

	public final int getLives() {
		return this.lives;
	}

	public final void setPlayerName(String s) {
		this.playerName = s;
	}

	public final String getPlayerName() {
		return this.playerName;
	}

	public final void setStage(int n) {
		this.stage = n;
	}

	public final int getStage() {
		return this.stage;
	}
	
	public final void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public final String getMapName() {
		return this.mapName;
	}

	public final void setNotes(String s) {
		this.notes = s;
	}

	public final String getNotes() {
		return this.notes;
	}
}
