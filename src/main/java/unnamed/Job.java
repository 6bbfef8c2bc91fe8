package unnamed;

import common.GameLoader;

/**
 * Base of the turn-based games: played against a server opponent, or against the computer while
 * isRunning(). The computer's move is onIdle, scheduled by startWorker; a server move arrives in
 * onStatus; the game ends with reportError(2 win, 3 loss, 4 draw, last move).
 */
public abstract class Job extends GameScene {
	private boolean running = false;
	private boolean opponentFirst = false;
	private boolean ready = false;
	private boolean cancelable = false;
	private ActionPanel[] items = null;
	private String label = "";
	private String pendingToken = null;
	private String pendingText = null;
	private BackgroundTask worker = null;
	private int key = 0;

	/**
	 * Starts a new game: the opponent moves first when isPaused().
	 */
	public abstract void runTask();

	/**
	 * The computer's move, run by the worker that startWorker schedules.
	 */
	public abstract void onIdle();

	/**
	 * A move of the server opponent.
	 */
	public abstract void onStatus(String move);

	/**
	 * The two player names.
	 */
	public abstract void onResult(String[] names);

	/**
	 * The Job games tick only through their own renderer tasks.
	 */
	public void update() {
	}

	public final boolean isMenu() {
		return true;
	}

	/**
	 * Starts a game against the computer.
	 */
	public final void begin() {
		running = true;
		key++;
		runTask();
	}

	/**
	 * Ends the current game: no computer move follows, the next game is played against the server.
	 */
	public final void finish() {
		stopWorker();
		running = false;
	}

	public final boolean isRunning() {
		return running;
	}

	public final void setPaused(boolean opponentStarts) {
		opponentFirst = opponentStarts;
	}

	public final boolean isPaused() {
		return opponentFirst;
	}

	/**
	 * Marks the game as playable against the computer; the games set it in their constructor.
	 */
	public final void setEnabled(boolean value) {
		ready = value;
	}

	public final boolean isReady() {
		return ready;
	}

	public final boolean canRetry() {
		return true;
	}

	public final void setCancelable(boolean value) {
		cancelable = value;
	}

	public final boolean isReadyToLeave() {
		return cancelable;
	}

	/**
	 * Sends the local move to the server opponent (AsyncInGame m=5); the reply is the opponent's move.
	 */
	public final void sendPending(String move) {
		new GameServerClient().sendGamePayload(move, null, "5");
	}

	/**
	 * Ends the game with result code 2 (won), 3 (lost) or 4 (draw) and the last move.
	 */
	public final void reportError(int code, String move) {
		GameLoader.screenStack.handleCommand(this, code, move, false);
	}

	/**
	 * Opens a lobby game of this kind (createGame, with GameServerClient.defaultFee) and waits for a
	 * guest; silently while the game is played against the computer meanwhile. A cancelable game is
	 * a private one: its lobby game exists already, and MessageSender waits for its guest.
	 */
	public final void submitRequest() {
		if (!cancelable) {
			new GameServerClient().createGame(Integer.parseInt(getBasePath()), isReady());
		}
	}

	/**
	 * Runs onIdle after delay milliseconds on a BackgroundTask, replacing a move not yet run. The
	 * pending switch of turns makes updateScreen drop it when the scene is left.
	 */
	public final void startWorker(int delay) {
		stopWorker();
		switchPending = true;
		worker = new BackgroundTask(this, delay);
		worker.start();
	}

	/**
	 * Cancels the pending computer move and changes the key.
	 */
	public final void stopWorker() {
		if (worker != null) {
			worker.cancel();
			worker = null;
		}
		key++;
	}

	/**
	 * While paused, a due computer move waits; it runs when the worker is resumed.
	 */
	public final void setWorkerPaused(boolean paused) {
		if (worker != null) {
			worker.setRunning(paused);
		}
	}

	/**
	 * Changes when a game starts anew or the scene is left, so that a move due before is dropped.
	 */
	public final String getKey() {
		return String.valueOf(key);
	}

	/**
	 * The worker's wait of ms milliseconds.
	 */
	public final void schedule(Thread task, int ms) {
		synchronized (task) {
			try {
				task.wait(ms);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * The scene is no longer played (left or ended), so a paused move waits no longer.
	 */
	public final boolean isDone() {
		return !isStarted();
	}

	/**
	 * The computer may move: the game against it goes on.
	 */
	public final boolean canFinish() {
		return running;
	}

	/**
	 * The chat entries opened by the left soft key.
	 */
	public final void setItems(ActionPanel[] entries) {
		items = entries;
	}

	public final boolean hasItems() {
		return items != null && items.length > 0;
	}

	public final void dispatchItems() {
		if (hasItems()) {
			GameLoader.canvas.setScreen(new ItemMenuScreen(getEventHandler(), getSubtitle(), items));
		}
	}

	/**
	 * The flags of the two players from their country codes; header styles of type 6 show them.
	 */
	public final void resolveItems(String[] countryCodes) {
		images = GameLoader.gameState.renderFlags(countryCodes);
		requestLayout();
	}

	public final void setLabel(String text) {
		label = text;
		requestLayout();
	}

	public final String getLabel() {
		return label;
	}

	public final void writeStatus(Dialog status) {
		status.setText(label);
	}

	/**
	 * A server move, applied by commitPending on the display thread.
	 */
	public final void setPendingToken(String move) {
		pendingToken = move;
	}

	/**
	 * A server message, shown by commitPending as the label.
	 */
	public final void setPendingText(String text) {
		pendingText = text;
	}

	public final void commitPending() {
		if (pendingToken != null) {
			String move = pendingToken;
			pendingToken = null;
			onStatus(move);
		}
		if (pendingText != null) {
			setLabel(pendingText);
			pendingText = null;
		}
	}
}
