package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenCanvas extends Canvas {
	private Display display = null;

	private ItemContainer currentScreen = null;

	private ItemContainer previousScreen = null;

	/** Screen repainted underneath when a rebuild is flagged. */
	private ItemContainer lastScreen = null;

	private Thread runner = null;

	/** False while the device reports the rotated screen size. */
	private boolean active = true;

	private TaskRunner overlay = null;

	private boolean modified = false;

	private boolean forceUpdate = false;

	/** Clears the whole canvas on the next paint. */
	private boolean redrawAll = false;

	private Component pendingOverlay = null;

	private long keyTimestamp;

	private long pointerTimestamp;

	private int softKeyLeft = -1;

	private int softKeyRight = -1;

	private int fireKey = -1;

	private Font font = null;

	private String title = null;

	private static final String[] encodedStrings = {
		"3oL", "voJ", "tiKQtDruLFqI"
	};

	/** Screen that received the last pointer press. */
	private ItemContainer pointedSelection = null;

	private Image backBufferGraphics = null;

	private Graphics tempCanvasGraphics;

	/**
	 * Show.
	 * 
	 * @param display
	 *            the display
	 * @param initialScreen
	 *            the initial screen
	 */
	public final void show(final Display display, final ItemContainer initialScreen) {
		setScreen(initialScreen);
		this.display = display;
		this.display.setCurrent(this);
		setFullScreenMode(true);
		redrawAll = true;
		repaint();
	}

	/**
	 * Gets the display.
	 * 
	 * @return the display
	 */
	public final Display getDisplay() {
		return display;
	}

	/**
	 * Resume.
	 */
	public final void resume() {
		// Does nothing before the first screen has been set.
		if (currentScreen != null) {
			display.setCurrent(this);
			setFullScreenMode(true);
			flagRebuild();
			if (currentScreen instanceof BaseScreen2) {
				((BaseScreen2) currentScreen).resetBusy();
			}
			redrawAll = true;
			common.GameLoader.canvas.activate(false);
		}
	}

	/**
	 * Switch to.
	 * 
	 * @param screen
	 *            the screen
	 */
	public final void switchTo(final Displayable screen) {
		if (screen != this) {
			display.setCurrent(screen);
		}
	}

	/**
	 * Hide notify.
	 */
	public final void hideNotify() {
		// Only a GameScreen2 is interrupted. It is reloaded and covered by a dialog that offers
		// just the OK button, which sends command 41.
		if (currentScreen instanceof GameScreen2) {
			common.GameLoader.screenStack.reloadCurrent();
			final ScreenCanvas canvas = common.GameLoader.canvas;
			final DialogScreen2 dialog = new DialogScreen2(canvas.currentScreen, Strings
					.get(Strings.HIDE_DIALOG_TITLE), Strings
					.get(Strings.HIDE_DIALOG_TEXT));

			dialog.getOkButton().setText(Strings.get(Strings.HIDE_DIALOG_OK));
			dialog.getOkButton().setActionCode(41);

			dialog.getCancelButton().setVisible(false);
			dialog.getCancelButton().setText("");

			common.GameLoader.canvas.setScreen(dialog);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.microedition.lcdui.Canvas#sizeChanged(int, int)
	 */
	protected final void sizeChanged(final int width, final int height) {
		// The size arrives with width and height swapped, so the device has been rotated. Input
		// and normal painting stop until the original size comes back.
		if (active && width == Layout.SCREEN_HEIGHT && height == Layout.SCREEN_WIDTH) {
			active = false;
			hideNotify();
			repaintNow();
		} else if (!active && width == Layout.SCREEN_WIDTH && height == Layout.SCREEN_HEIGHT) {
			active = true;
			display.setCurrent(this);
			setFullScreenMode(true);
			activate(true);
			showNotify();
			serviceRepaints();
		} else {
			setFullScreenMode(true);
			repaintNow();
		}

	}

	/**
	 * Show notify.
	 */
	public final void showNotify() {
		// Skipped until GameLoader.canvas is assigned, so a callback during startup does nothing.
		if (common.GameLoader.canvas != null) {
			if (currentScreen instanceof GameScreen2) {
				final GameListController screenStack = common.GameLoader.screenStack;
				if (screenStack.getCurrent() != null) {
					screenStack.resumeScreen(screenStack.getCurrent());
					GameScene.flushDisplay();
				}
			}
			modified = true;
		}
	}

	/**
	 * Activate.
	 * 
	 * @param controlEnabled
	 *            the control enabled
	 */
	private void activate(final boolean controlEnabled) {
		// Does nothing while no screen is set. Passing true also dismisses a BaseScreen2.
		if (currentScreen != null) {
			modified = true;
			currentScreen.refreshItems();

			if (controlEnabled) {
				if (currentScreen instanceof BaseScreen2) {
					((BaseScreen2) currentScreen).dismiss();
				}

			}
			repaint();
		}
	}

	/**
	 * Refresh.
	 */
	public final void refresh() {
		activate(false);
	}

	/**
	 * Enables every item of the current screen.
	 */
	public final void activateItems() {
		for (int i = 0; i < currentScreen.getItems().length; i++) {
			if (currentScreen.getItems()[i] != null) {
				currentScreen.getItems()[i].setEnabled(true);
			}
		}
	}

	/**
	 * Gets the current screen.
	 * 
	 * @return the current screen
	 */
	public final ItemContainer getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Marks the canvas as modified.
	 */
	public final void markDirty() {
		modified = true;
	}

	/**
	 * Sets the screen.
	 * 
	 * @param screen
	 *            the new screen
	 */
	public final void setScreen(final ItemContainer screen) {
		// A null screen or the screen already shown changes nothing, but a repaint is still
		// requested.
		if (screen != currentScreen && screen != null) {
			// The rebuild is flagged when the incoming screen and the screen before the current
			// one are both ItemMenuScreen.
			if (screen instanceof ItemMenuScreen && previousScreen instanceof ItemMenuScreen) {
				flagRebuild();
			}
			previousScreen = currentScreen;
			if (previousScreen != null) {
				previousScreen.onHide();
				// The running overlay survives only when the new screen is a BaseScreen2.
				if (!(screen instanceof BaseScreen2)) {
					if (overlay != null) {
						clearOverlay();
					}
				}
			}
			// A BaseScreen2 never becomes the background screen, except an AgreementScreen.
			if (previousScreen instanceof AgreementScreen || !(previousScreen instanceof BaseScreen2)) {
				lastScreen = previousScreen;
			}
			currentScreen = screen;
			// The new screen gets onPause after being installed, and the old one got onHide first.
			currentScreen.onPause();
		}
		repaint();
	}

	/**
	 * Gets the back screen.
	 * 
	 * @return the back screen
	 */
	public final ItemContainer getBackScreen() {
		// With no recorded background screen, a new AgreementScreen is built on every call.
		if (lastScreen == null) {
			return new AgreementScreen(currentScreen, false, false, false, (byte) 0);
		}
		return lastScreen;
	}

	/**
	 * Sets the pending overlay.
	 * 
	 * @param pendingOverlay
	 *            the new pending overlay
	 */
	public final void setPendingPainter(final Component pendingOverlay) {
		this.pendingOverlay = pendingOverlay;
		repaint();
	}

	/**
	 * Start runner.
	 */
	public final void startRunner() {
		runner = new Thread(new FrameDelayTask(this));
		runner.start();
	}

	/**
	 * Start runner.
	 * 
	 * @param initialScreen
	 *            the initial screen
	 */
	public final void startRunnerWith(final Component initialScreen) {
		runner = new Thread(new FrameDelayTask(this, initialScreen));
		runner.start();
	}

	/**
	 * Gets the previous screen.
	 * 
	 * @return the previous screen
	 */
	public final ItemContainer getPreviousScreen() {
		return previousScreen;
	}

	/**
	 * Sets the previous screen.
	 * 
	 * @param previousScreen
	 *            the new previous screen
	 */
	public final void setPreviousScreen(final ItemContainer previousScreen) {
		this.previousScreen = previousScreen;
	}

	/**
	 * Paint.
	 * 
	 * @param g
	 *            the g
	 */
	public final void paint(final Graphics g) {

		// Clears the whole canvas to black by widening the clip for the fill. The caller's clip is
		// then restored so the rest of this paint stays inside it.
		if (redrawAll) {
			final Graphics targetGraphics = g;

			final Displayable targetCanvas = this;
			redrawAll = false;
			final int clipX = targetGraphics.getClipX();
			final int clipY = targetGraphics.getClipY();
			final int clipWidth = targetGraphics.getClipWidth();
			final int clipHeight = targetGraphics.getClipHeight();
			targetGraphics.setClip(0, 0, targetCanvas.getWidth(), targetCanvas.getHeight());
			targetGraphics.setColor(0);
			targetGraphics.fillRect(0, 0, targetCanvas.getWidth(), targetCanvas.getHeight());
			targetGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
		}
		getBackBuffer();

		if (modified) {
			modified = false;
		}

		if (active) {
			// On a rebuild, the background screen is repainted into the buffer first, so the
			// current screen draws over it. paint relies on flagRebuild never setting forceUpdate
			// while lastScreen is null.
			if (forceUpdate) {
				if (currentScreen instanceof AgreementScreen && lastScreen instanceof IntroScreen) {
					lastScreen = new IntroScreen();
				}

				lastScreen.refreshItems();

				lastScreen.paint(getBackBuffer());
				forceUpdate = false;
			}
			currentScreen.paint(getBackBuffer());
			final Graphics canvasGraphics = getBackBuffer();

			// The pending painter runs for one frame only and is cleared whether or not it was
			// drawn. It is drawn only over a BaseScreen2.
			if (pendingOverlay != null) {
				final Component painter = pendingOverlay;

				pendingOverlay = null;

				if (currentScreen instanceof BaseScreen2) {
					setFullClip(canvasGraphics);
					painter.paint(canvasGraphics);
				}
			}
			
			getBackBuffer();
			if (backBufferGraphics == null) {
				getBackBuffer();
			}
			
			// Anchor 20 is Graphics.TOP | LEFT (16 + 4), so the buffer is drawn from the top-left
			// corner.
			g.drawImage(backBufferGraphics, 0, 0, 20);
		} else {
			// While rotated, the message goes straight to the canvas and the back buffer is left
			// untouched.
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			final String screenMessage = Strings.get(Strings.WRONG_ORIENTATION_TEXT);
			MathUtil.drawClippedText(g, screenMessage, 0, 0, 0, 0, MathUtil
					.measureString(screenMessage, (byte) 4), 20, (byte) 4);
		}
	}

	/**
	 * Key pressed.
	 * 
	 * @param keyCode
	 *            the key code
	 */
	public final synchronized void keyPressed(final int keyCode) {
		if (active) {
			final int key = KeyMapper.normalizeKey(keyCode);
			final int mappedKey = (currentScreen.isTouchEnabled() ? KeyMapper
					.mapKeyCode(key) : key);

			// onClose runs before the key is delivered. Touch-enabled screens receive the remapped
			// code, and others receive the normalized code.
			currentScreen.onClose();
			currentScreen.onKey(mappedKey);
		}
	}

	/**
	 * Key released.
	 * 
	 * @param keyCode
	 *            the key code
	 */
	public final synchronized void keyReleased(final int keyCode) {
		if (active) {
			final int key = KeyMapper.normalizeKey(keyCode);
			final int mappedKey = (currentScreen.isTouchEnabled() ? KeyMapper
					.mapKeyCode(key) : key);
			currentScreen.onKeyUp(mappedKey);
		}
	}

	/**
	 * Key repeated.
	 * 
	 * @param keyCode
	 *            the key code
	 */
	public final synchronized void keyRepeated(final int keyCode) {
		if (active) {
			final int key = KeyMapper.normalizeKey(keyCode);
			final int mappedKey = (currentScreen.isTouchEnabled() ? KeyMapper
					.mapKeyCode(key) : key);
			currentScreen.onKeyDown(mappedKey);
		}
	}

	/**
	 * Repaint now.
	 */
	public final void repaintNow() {
		repaint();
		serviceRepaints();
	}

	/**
	 * Refresh now.
	 */
	public final void refreshNow() {
		activate(false);
		serviceRepaints();
	}

	/**
	 * Debug clip.
	 * 
	 * @param g
	 *            the g
	 */
	public final void debugClip(final Graphics g) {
		g.getClipX();
		g.getClipY();
		g.getClipHeight();
		g.getClipWidth();
	}

	/**
	 * Sets the full clip.
	 * 
	 * @param g
	 *            the g
	 */
	public static void setFullClip(final Graphics g) {
		g.setClip(0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);
	}

	/**
	 * Creates the overlay.
	 * 
	 * @param callback
	 *            the callback
	 * @param callbackId
	 *            the callback id
	 * 
	 * @return the periodic task
	 */
	public final TaskRunner createOverlay(final Listener callback,
			final int callbackId) {
		// Only one overlay exists at a time, so the old one is terminated first.
		if (overlay != null) {
			clearOverlay();
		}
		overlay = new TaskRunner(callback, 50, false);
		return overlay;
	}

	/**
	 * Gets the overlay.
	 * 
	 * @return the overlay
	 */
	public final TaskRunner getOverlay() {
		return overlay;
	}

	/**
	 * Clear overlay.
	 */
	public final void clearOverlay() {
		if (overlay != null) {
			// Only a running task is terminated, and the reference is dropped either way.
			if (overlay.isRunning()) {
				overlay.terminate();
			}
			overlay = null;
		}
	}

	/**
	 * Pointer pressed.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 */
	public final void pointerPressed(final int x, final int y) {
		if (active) {
			pointedSelection = currentScreen;
			currentScreen.onClose();
			currentScreen.onPointerPressed(x, y);
		}
	}

	/**
	 * Pointer released.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 */
	public final void pointerReleased(final int x, final int y) {
		if (active) {
			// The release goes only to the screen that took the press. If the screen changed in
			// between, the release is dropped.
			if (currentScreen == pointedSelection) {
				currentScreen.onPointerReleased(x, y);
			}
			pointedSelection = null;
		}
	}

	/**
	 * Pointer dragged.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 */
	protected final void pointerDragged(final int x, final int y) {
	}

	/**
	 * Flag rebuild.
	 */
	private void flagRebuild() {
		if (lastScreen != null) {
			forceUpdate = true;
		}
	}

	/** Lazily creates the off-screen buffer and returns its graphics. */
	private Graphics getBackBuffer() {

		if (backBufferGraphics == null) {

			// Created once, at the size from AppConfig rather than the canvas size, and reused for
			// every later frame.
			backBufferGraphics = Image.createImage(AppConfig
					.getScreenWidth(), AppConfig.getScreenHeight());

			tempCanvasGraphics = backBufferGraphics
					.getGraphics();
		}
		return tempCanvasGraphics;
	}

	/**
	 * Paint scroll hints.
	 * 
	 * @param g
	 *            the g
	 */
	public final void paintScrollHints(final Graphics g) {
		final ItemContainer screen = currentScreen;
		if (screen instanceof Checkable) {
			final Checkable list = (Checkable) screen;
			if (list.canScroll()) {
				// The clip is widened to the full screen for the hint sprites and then restored
				// for the caller.
				final int clipX = g.getClipX();
				final int clipY = g.getClipY();
				final int clipWidth = g.getClipWidth();
				final int clipHeight = g.getClipHeight();
				setFullClip(g);
				if (list.canScrollUp()) {
					common.GraphicsHelper.drawSpriteAt(g, true, Layout.kVK_MenuScrollHints_X,
							Layout.kVK_MenuScrollHints_Y_Enabled);
				}
				if (list.canScrollDown()) {
					common.GraphicsHelper.drawSpriteAt(g, false, Layout.kVK_MenuScrollHints_X,
							Layout.kVK_MenuScrollHints_Y_Disabled);
				}
				g.setClip(clipX, clipY, clipWidth, clipHeight);
			}
		}
	}

	/**
	 * The timestamp accessors return the stored value, so a setter can be used inline.
	 */
	static long setPointerTimestamp(ScreenCanvas canvas, long currentTimeMillis) {
		return canvas.pointerTimestamp = currentTimeMillis;
	}

	static long getKeyTimestamp(ScreenCanvas target) {
		return target.keyTimestamp;
	}
	
	static long getPointerTimestamp(ScreenCanvas canvas) {
		return canvas.pointerTimestamp;
	}

	static long setKeyTimestamp(ScreenCanvas target, long currentTimeMillis) {
		return target.keyTimestamp = currentTimeMillis;
	}
}
