package unnamed;

import common.GameLoader;

/**
 * Base of the games played for a score. A game opened with the title "0" is a practice game
 * (isRunning); any other title is the id of a tournament game. finishGame(6) ends a practice game
 * and finishGame(5) a tournament game; both send getScore() to the server.
 */
public abstract class BaseScreen extends GameScene {
	private int score = 0;

	/**
	 * Starts play once the scene is shown.
	 */
	public abstract void startLayout();

	public int getScore() {
		return score;
	}

	public void setScore(int value) {
		score = value;
	}

	public final boolean isRunning() {
		return "0".equals(getTitle());
	}

	/**
	 * A practice game is announced to the server before it starts.
	 */
	public final boolean needsPractice() {
		return isRunning();
	}

	/**
	 * Ends the game: code 6 reports the score of a practice game, 5 that of a tournament game.
	 */
	public final void finishGame(int code) {
		GameLoader.screenStack.handleCommand(this, code, "", true);
	}
}
