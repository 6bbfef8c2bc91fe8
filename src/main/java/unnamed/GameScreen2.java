/*
 * Adapts a GameScene to the container framework. Painting goes through GameListController, key and
 * pointer events are forwarded to the scene, onHide pauses the scene, and onPause unpauses it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import common.GameLoader;

public final class GameScreen2 extends ItemContainer {

	private GameScene view;

	public GameScreen2(GameScene v) {
		view = v;
	}

	public final GameScene getListItem() {
		return view;
	}

	public final void paint(Graphics g) {
		GameListController.paintScreen(view, g);
	}

	public final void paintClip(Graphics g) {
		GameScene.resetClip(g);
	}
	
	public final void onKey(int key) {
		view.onKeyPressed(key);
	}
	
	public final void onKeyUp(int key) {
		view.onKeyReleased(key);
	}
	
	/**
	 * Key down is handled exactly like a key press.
	 */
	public final void onKeyDown(int key) {
		view.onKeyPressed(key);
	}
	
	public final void onHide() {
		GameListController.setPaused(view, true);
	}
	
	public final void onPause() {
		GameListController.setPaused(view, false);
	}

	public final boolean isTouchEnabled() {
		return view.isExitRequestedFlag();
	}

	/**
	 * The scene gets the first chance at a touch; the container's default handling runs only when
	 * the scene declines it.
	 */
	public final boolean onPointerPressed(int left, int top) {
		if (view.handlePointer(left, top)) {
			return true;
		}
		return super.onPointerPressed(left, top);
	}
	
	/**
	 * While the scene is interactive, releases are reported as handled and never reach the
	 * container.
	 */
	public final boolean onPointerReleased(int left, int top) {
		if (view.isInteractive()) {
			return true;
		}
		return super.onPointerReleased(left, top);
	}
	
	/**
	 * Before each key, a menu scene (a Job) gets its pending server move (GameListController.refreshScreen).
	 */
	public final void onClose() {
		// Only menu scenes trigger a refresh of the shared screen stack.
		if (view.isMenu()) {
			GameLoader.screenStack.refreshScreen();
		}
	}
}
