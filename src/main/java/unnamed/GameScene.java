package unnamed;

import common.GameLoader;
import common.Main;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base class for game screens. Holds the screen state, the header items,
 * the lazily created controllers and the shared paint routine.
 */
public abstract class GameScene implements Listener {
	/**
	 Default header style; the item created from it becomes the title item.
	 @see #createItem(Object)
	*/
	protected static final Style defaultHeader = new Style(1, Layout.headerBackColor, Layout.headerForeColor, 0);
	/**
	 Reference to the title header item, or <code>null</code> if none was created
	 @see #createItem(Object)
	*/
	private ShapeWidget titleItem = null;
	/**
	 Title of the screen.
	*/
	private String title = null;
	/**
	 base path for resources of this screen, being the folder 
	 inside game
	*/
	private String basePath = null;
	/**
	 array of all items of this screen. Ready for drawing
	*/
	private Component[] items = null;
	/**
	 indicator whether this screen is active
	 @see #setActive(boolean)
	 @see #isActive()
	*/
	private boolean active = false;
	/**
	 indicates whether the items of this screen need to be layouted again
	 @see #requestLayout()
	*/
	private boolean needsLayout = true;
	/**
	 Flag whether the header items of this screen are painted.
	*/
	private boolean visible = true;
	/**
	 images of this screen, referenced by index from image styles
	 @see #createItem(Object)
	*/
	Image[] images;
	/**
	 Shared countdown timer painted on top of the screen items.
	*/
	static CountdownTimer overlay;
	/**
	 current state of this screen
	 @see #setState
	 @see #getState
	*/
	private int state;
	/**
	 event handler of this screen
	 @see #getEventHandler
	*/
	private GameScreen2 eventHandler;
	/**
	 Internal indicator whether this screen was loaded already
	*/
	private boolean loaded;
	/**
	 screen that was current when a loading popup was shown
	 @see #startLoading()
	*/
	private ItemContainer currentPage = null;
	/**
	 States whether a switch is pending
	*/
	boolean switchPending = false;
	/**
	 States whether screen exit is requested
	*/
	private boolean exitRequested = false;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	
	/**
	 * Each controller is created on first use by its getter. Until then the field is null, and
	 * pause, resume, stop and release do nothing.
	 */
	private GraphicsHelper menuController = null;
	private GameController keyController = null;
	private ErrorTrace touchHandler = null;
	private GameTimer renderer = null;

	/**
	 * Returns the game's icon: the small list icon when <code>selected</code> is true.
	 */
	public abstract Image getHeaderImage(boolean selected);

	public abstract String getSubtitle();
	
	GameScene() {
		//create an instance of the event handler connected to this instance
		eventHandler = new GameScreen2(this);
		state = -1;
		loaded = false;
	}

	/**
	 * Returns the subtitle of this screen; the key is ignored by default.
	 */
	public String resolveSubtitle(String key) {
		return getSubtitle();
	}
	
	/**
	 * Only states 2 and 3 count as started; state 4 passes every transition check for a started
	 * game but is not reported here.
	 */
	public final boolean isStarted() {
		return (state == 2 || state == 3);
	}
	
	public final int getState() {
		return state;
	}
	
	/**
	 * Allowed moves: from -1 only to 0 or 1; from 1 to 1..4; from 2, 3 or 4 to any state of 2 or
	 * more; from 5 only back to -1. Any other current state, such as 0, accepts every value.
	 */
	final void setState(int newState) {
		//validate new state
		switch(this.state) {
			case -1:
				if (newState != 1 && newState !=0) { 
					throw new IllegalStateException("Game is not loaded");
				}
				break;
			case 1:
				if (newState < 1) {
					throw new IllegalStateException("Game already loaded");
				}
				if (newState > 4) {
					throw new IllegalStateException("Game not started yet");
				}
				break;
			case 2:
			case 3:
			case 4:
				if (newState < 2) {
					throw new IllegalStateException("Game already started");	
				}
				break;
			case 5:
				if (newState != -1) {
					throw new IllegalStateException("Game already unloaded");
				}
		}
		//set new state
		this.state = newState;
		//do work for the new state
		switch(this.state) {
			// Entering state 4 clears the items of a menu scene, which must then be a Job.
			case 4:
				if (this.isMenu()) {
					((Job)this).setItems((ActionPanel[])null);
				}
				break;
			
			// The field is checked rather than the getter, so entering state 5 never creates a
			// controller just to reset it.
			case 5: //reset the menu controller if one was created
				if(this.menuController != null) { this.getMenuController().reset(); }
				break;
		}
	}
	/**
	 * empty implementation which does nothing but allows subclasses to define their own prepare implementation;
	 * called once the scene is created and has its base path (state 0)
	 */
	public void prepare() {
		//nothing to do for this app
	}
	
	/**
	 * A request failed while an online game runs: the turn countdown stops, since no move can reach
	 * the other side.
	 */
	public void handleNetworkError() {
		if (renderer != null) {
			renderer.stopEffect();
		}
	}

	/**
	 * empty implementation which does nothing but allows subclasses to define their own onLeave implementation;
	 * called when the scene is left (state 4): stop the scene's timers here
	 */
	public void onLeave() {
		//nothing to do for this app
	}
	
	/**
	 * empty implementation which does nothing but allows subclasses to define their own onEnter implementation;
	 * called before the scene is played (state 1): load the scene's resources here
	 */
	public void onEnter() 
	{
	}
	
	/**
	 * Frees the resources of this scene; also called for scenes that were never entered.
	 */
	public abstract void releaseResources();
	
	/**
	 method used by subclasses to perform periodic update
	*/
	public abstract void update();

	/**
	 * The renderer task's tick: runs update().
	 */
	public final void onEvent() {
		update();
	}
	
	/**
	 * pauses the key controller, if created, and calls {@link #onPause()}
	 */
	final void pauseGame() {
		// The field is tested directly so that pausing never creates a key controller as a side
		// effect.
		if(this.keyController != null) {
			this.getKeyController().pause();
		}
		this.onPause();
	}
	
	/**
	 * empty pause method do be implemented by subclasses if more work should
	 * be performed or objects be stopped.
	 */
	public void onPause() {
		//nothing to do in this implementation
	}
	
	/**
	 * resumes the key controller, if created, and calls {@link #onResume()}
	 *
	 * @see #pauseGame()
	 */
	final void resumeGame() {
		
		if (keyController != null) {
			getKeyController().resume(); //on game resume call resume key controller
		}
		onResume();
	}
	
	/**
	 * empty resume method to be implemented by subclasses.
	 * 
	 * @see #pauseGame()
	 */
	public void onResume( ) {
		//nothing to do in this implementation
	}
	
	/**
	 * Returns the command text of this screen; <code>null</code> by default.
	 */
	public String getCommandText() {
		return null;
	}

	public void onUpdate() {
	}
	
	
	final void pauseScene() {
		GameListController.pauseScreen(this);
	}
	
	final void resumeScene() {
		GameLoader.screenStack.resumeScreen(this);
	}

	/**
	 * Loads a resource named {@code name} located under the resource path of the current screen. 
	 * A leading '/' is prefixed with "/game" and the base path.
	 * @see #getBasePath()
	 */
	protected final InputStream openResource(String name) {
		InputStream in;
		if (name.startsWith("/")) {
			
			name = "/game" + getBasePath() + name;
		}
		in = Main.app.getResourceStream(name);
		return in;
	}
	/**
	 * Determines the screen sector of a point relative to the screen center
	 * and returns 3, 6, 9 or 12 for it.
	 * 
	 * @param x
	 *            the x position of the point
	 * @param y
	 *            the y position of the point
	 * @return int specifying a direction
	 */
	protected static int getDirection(int x, int y) {
		// The result is a clock direction. test is the slope dy/dx times 100 and diagonal is the
		// slope of the screen diagonal times 100, both truncated. On a 240x320 screen, diagonal =
		// 16000/120 = 133. Point (240,170) gives dx=120, dy=10, test=8, so the result is 3.
		int startHalf = Layout.screenWidth / 2;
		int endHalf = Layout.screenHeight / 2;
		int dx;
		// avoid a division by zero
		if ((dx = x - startHalf) == 0) { dx = 1; }
		int dy = y - endHalf;
		int test = dy * 100 / dx;
		int diagonal = endHalf * 100 / startHalf;
		if (dx < 0 && dy < 0) {
			if (test < diagonal) { return 9; }
			return 12;
		}
		if (dx < 0 && dy >= 0) {
			if (test > -diagonal) { return 9; }
			return 6;
		}
		if (dx > 0 && dy < 0) {
			if (test > -diagonal) { return 3; }
			return 12;
		}
		if (test < diagonal) { return 3; }
		return 6;
	}
	/**
	 * Stops the key controller, if created.
	 */
	public final void stopTimer () {
		if (this.keyController != null) {
			this.getKeyController().release();
		}
	}
	
	public final void updateTicker() {
		
		if(touchHandler != null) {
			this.getTouchHandler().release();
		}
	} 

	/**
	 * When switchPending is set, the scene must be a Job or the cast throws.
	 */
	public final void updateScreen() {
		SpriteNode.notifyMonitor(this);
		this.getRenderer().stopTask();
		if (this.switchPending) {
			((Job) this).stopWorker();
		}
		this.getRenderer().stopEffect();
	}
	
	/**
	 Cancels the shared countdown timer, if any.
	*/
	public static final void updateOverlay() {
		if (overlay != null) {
			overlay.cancel();
		}
	}
	/**
	 Returns the screen height in pixels.
	 @see #getScreenWidth()
	*/
	public static int getScreenHeight() {
		return Layout.screenHeight;
	}
	
	/**
	 Returns the screen width in pixels.
	 @see #getScreenHeight()
	*/
	public static int getScreenWidth() {
		return Layout.screenWidth;
	}
	
	/**
	 Sets the base path to the resources for this screen.
	 @see #basePath
	*/
	final void setBasePath(final String p) { basePath = p; }
	/**
	 method for accessing the base path of this screen's resources
	 @return base path for all retrieval functions to this screen's resources, i.e. images sounds etc
	*/
	final String getBasePath() { return basePath; }
	/**
	 * Flushes the shared display canvas.
	 * 
	 * @see #repaintCanvas()
	 */
	public static void flushDisplay() {
		GameLoader.canvas.repaintNow();
	}
	
	/**
	 * Requests a repaint from the shared display canvas.
	 * 
	 * @see #flushDisplay()
	 */
	public static void repaintCanvas() {
		((Canvas)GameLoader.canvas).repaint();
	}
	
	/**
	* Returns additional header entries (Component, String, Style, Image, or
	* an Object array whose items are placed side by side, centered as a group).
	* Returns null by default.
	*/
	protected Object[] getHeaderData() {
		return null;
	}
	/**
	 Draws the content and the header items of this screen to a graphics instance.
	*/
	final void paintScreen (Graphics g) {
		// Content is painted with a full-screen clip. A failure in paintContent is printed and
		// swallowed, so the header still paints.
		resetClip(g);
		try {
			paintContent(g);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		if (visible) {
			// The clip left by paintContent is saved and restored after the header, so callers see
			// it unchanged.
			clipX = g.getClipX();
			clipY = g.getClipY();
			clipWidth = g.getClipWidth();
			clipHeight = g.getClipHeight();
			resetClip(g);
			// Layout runs on the first paint and again only after requestLayout. titleItem is
			// cleared so that only a default-header entry from this pass can set it.
			if (needsLayout) {
				needsLayout = false;
				titleItem = null;
				Vector extItems = new Vector();
				// On the first layout the subtitle header and dialog are built. Later layouts
				// reuse them from items[0] and items[1].
				if (items == null) { //create default subtitle item
					String subtitleText = resolveSubtitle(AppConfig.getLanguage());
					if (subtitleText == null) {
						// A null subtitle is shown as "ERR" rather than failing.
						subtitleText = "ERR";
					}
					Component header = new Backdrop(subtitleText);
					final int MARGIN = 3;
					String title = "";
					if (isMenu()) {
						title = ((Job) this).getLabel();
					}
					Dialog dialog = new Dialog(title, 6, Layout.textWidth, true);
					Component item = dialog;
					dialog.setArrowPosition(1);
					// The dialog is centred horizontally, 3 pixels below the bottom of the header.
					item.setXAndHeight((Layout.screenWidth - Layout.textWidth) / 2, header.getBottom() + MARGIN);
					extItems.addElement(header);
					extItems.addElement(item);
				} else {
					if (isMenu()) {
						// For a menu scene, items[1] must be the Dialog built on the first layout.
						Dialog item = (Dialog)items[1];
						((Job) this).writeStatus(item);
					}
					extItems.addElement(items[0]);
					extItems.addElement(items[1]);
				}
				// Two slots are reserved for header and dialog. Each header entry adds one slot,
				// and each member of a group adds one.
				int count = 2;
				Object[] headerData = getHeaderData();
				int lastIndex = 2;
				if (headerData != null && headerData.length > 0) {
					for (int i = 0; i < headerData.length; i++)	{
						if (headerData[i] instanceof Object[]) {
							Object[] gd = (Object[]) headerData[i];
							Component[] group = new Component[gd.length];
							for (int j = 0; j < gd.length; j++)	{
								group[j] = createItem(gd[j]);
								count++;
							}
							// Empty groups are dropped and take no horizontal slot.
							if (group.length > 0) {
								extItems.addElement(group);
							}
						} else {
							extItems.addElement(createItem(headerData[i]));
							count++;
						}
					}
					
				}
				items = new Component[count];
				items[0] = (Component)extItems.elementAt(0);
				items[1] = (Component)extItems.elementAt(1);
				if (count > 0) {
					// Header entries are centred at evenly spaced x positions. With width 240 and
					// two entries, extItems has 4 elements, spacing is 80, and the centres are at
					// 80 and 160. extItems always holds at least two elements, so the divisor is
					// never zero.
					int spacing = Layout.screenWidth/(extItems.size() - 1);
					int x = spacing;
					lastIndex = 2;
					for (int k = 2; k < extItems.size(); k++) {
						
						if (extItems.elementAt(k) instanceof Component) {
							Component item = (Component) extItems.elementAt(k);
							int offsetX = x - (item.getWidth() / 2);
							int offsetY = Layout.topPadding;
							if (item instanceof ShapeWidget) {
								// Shapes, images and labels aligned with 3 are centred vertically
								// on the height of font 1.
								offsetY += (MathUtil.getLineHeight((byte) 1) - item.getHeight()) / 2;	
							} else if (item instanceof ImageItem) {
								offsetY += (MathUtil.getLineHeight((byte) 1) - item.getHeight()) / 2;
							} else if (item instanceof TextLabel) {
								if(((TextLabel)item).getAlign() == 3) {
									offsetY += (MathUtil.getLineHeight((byte) 1) - item.getHeight()) / 2;
								}
							}
							item.setXAndHeight(offsetX, offsetY);
							items[lastIndex] = item;
							lastIndex++;
						} else if (extItems.elementAt(k) instanceof Component[]){
							Component[] group = (Component[]) extItems.elementAt(k);
							//calculate group width
							int width = 0;
							for (int i = 0; i < group.length; i++) {
								width += group[i].getWidth();
							}
							// A group is centred as a whole on its slot, and its members are laid
							// out left to right.
							int offsetX = x - (width / 2);
							for (int i = 0; i < group.length; i++) {
								int offsetY = Layout.topPadding;
								Component item;
								if ((item = group[i]) instanceof ShapeWidget) {
									offsetY += (MathUtil.getLineHeight((byte) 1) - item.getHeight()) / 2;	
								} else if (item instanceof ImageItem) {
									offsetY += (MathUtil.getLineHeight((byte) 1) - item.getHeight()) / 2;
								} else if (item instanceof TextLabel) {
									if(((TextLabel)item).getAlign() == 3) {
										offsetY += (MathUtil.getLineHeight((byte) 1) - item.getHeight()) / 2;
									}
								}
								item.setXAndHeight(offsetX, offsetY);
								items[lastIndex] = item;
								offsetX += item.getWidth();
								lastIndex++;
							}
						}
						x += spacing;
					}
				}
			}
			// The header band under the title row is cleared, so no earlier screen shows through.
			g.setColor(0xffffff);
			g.fillRect(0, 0, Layout.screenWidth, Layout.headerHeight);
			// Every item is disabled before painting.
			paintItems(items, g, true);
			// The overlay is drawn on every paint while it is enabled (shown).
			if (overlay != null && overlay.isEnabled()) {
				overlay.paint(g);
			}
			g.setClip(clipX, clipY, clipWidth,clipHeight);
		}
	}
	
    public abstract void paintContent(Graphics g);
	
	/** 
	 * returns the title of this screen
	 */
	final String getTitle() { 
		return title; 
	}
	/** 
	 * sets the title of this screen
	 */
	final void setTitle(String text) { 
		this.title = text; 
	}
	
	protected static int getDefaultSpacing() {
		return Backdrop.spacing;
	}

	private Component createItem(final Object src) {
		if (src instanceof Component) {
			return (Component) src;
		} else if (src instanceof String) {
			String text = (String) src;
			int style;
			// A "</b>" prefix gives alignment 3 and a "</w>" prefix gives alignment 4; the prefix
			// is stripped. Any other text gets alignment 1.
			if (text.startsWith("</b>")) {
				style = 3;
				text = text.substring("</b>".length());
			} else if (text.startsWith("</w>")) {
				style = 4;
				text = text.substring("</w>".length());
			} else {
				style = 1;
			}
			TextLabel item;
			item = new TextLabel(text);
			item.setAlign((byte) style);
			return item;
		} else if (src instanceof Style) {
			Style style = (Style) src;
			// Type 6 styles reference images by index. A missing image still yields a placeholder
			// shape, so the slot count stays the same.
			if (style.getType() == 6) {
				int i = style.getIndex();
				if (images != null && images.length > i && images[i] != null) {
					ImageItem item;
					item = new ImageItem(images[i]);
					return item;
				} else {
					ShapeWidget item;
					item = new ShapeWidget(new Style(
							1, 0, 0, 0));
					return item;
				}
			} else {
				ShapeWidget item;
				item = new ShapeWidget(style);
				// This is an identity check, so only the shared defaultHeader instance becomes the
				// title item, not an equal copy.
				if (style == defaultHeader) {
					titleItem = item;
				}
				return item;
			}

		} else if (src instanceof Image) {
			ImageItem item;
			item = new ImageItem((Image) src);
			return item;
		} else
		{
			// A null entry fails with NullPointerException from toString instead of this
			// exception.
			throw new IllegalArgumentException("Unknown object in header info "
					+ src.toString());

		}
	}
	
	
	/**
	 Returns the left edge of the title background element, where CountdownTimer draws its box. If
	 no background element exists, the default header height stands in for it.
	 @see #getHeaderOffset()
	*/
	final int getHeaderHeight() {
		// Before the first layout, or when no default header exists, the layout defaults are used.
		if (titleItem != null) {
			return titleItem.getX();
		} else {
			return Layout.defaultHeaderHeight;
		}
	}
	/**
	 Returns the header offset of the referenced title element. This method should
	 always be combined with the {@link #getHeaderHeight} method.
	*/
	final int getHeaderOffset() {		
		if (titleItem != null) {
			return titleItem.getY();
		} else {
			return Layout.topPadding;
		}
	}			
	
	public final void requestLayout() {
		needsLayout = true;
	}
		
	/**
	 * Strings longer than 5 characters are cut and get "...": "abcdefg" becomes "abcde...".
	 * Shorter strings are returned unchanged. A null value throws.
	 */
	public static final String truncate(String value) {
        final int MAX_CHARS = 5;
			   
		String chunk = (value.length() > MAX_CHARS) ? value.substring(0,
                                                          MAX_CHARS) + "..." : value;
		return chunk;
	}

	final void setActive (boolean value) {
		active = value;
	}
	
	final boolean isActive() {
		return active;
	}


	/**
	 * may be overwritten by subclasses to offer a description;
	 * returns an empty string by default
	 */
	public String getDescription () {
		return "";
	}
		
	
	protected final void startLoading() {
		// The screen shown before loading is kept so the popup can be built on top of it.
		currentPage = GameLoader.canvas.getCurrentScreen();
		PopupView popup = new PopupView(currentPage, 2);
		//push the popup prepared with the current screen
		GameLoader.canvas.setScreen(popup);
		GameLoader.canvas.repaintNow();
	}
	
	protected final void onStart() {
	}
	
	/**
	 method which returns <b>true</b> if and only if this instance's
	 event handler is the current screen
	 @see #getEventHandler()
	*/
	public final boolean isCurrentScreen() {
		Object currentScreen;
		// This compares against the event handler, not this scene, since the handler is what gets
		// placed on the canvas.
		if ((currentScreen = GameLoader.canvas.getCurrentScreen()) == eventHandler) {
			return true;
		}
		return false;
	}

	/**
	 * Waits on the given object and tells whether the title stayed the same.
	 */
	public final boolean updateTitleFor(Object waitLock, int progress) {
		// The result is true only when the title is unchanged; a game against the computer has
		// no title, and a null title that stays null counts as unchanged.
		String oldTitle = this.title;
		SpriteNode.waitOn(waitLock, progress);
		//check whether the title got updated
		if (this.title == oldTitle || (this.title != null && this.title.equals(oldTitle))) {
			//true if it did not change
			return true;
		}
		return false;
		
	}
	
	protected static void flushDisplayList() {
		GameLoader.canvas.refresh();
	}
	
	public final boolean isSwitchPending() {
		return switchPending;
	}

	public boolean canGoBack() {
		return false;
	}
	
	public boolean isMenu()
	{ return false; }
	
	/**
	 * Handles a pointer event at the given location; returns false by default.
	 * @param x x position
	 * @param y y position
	 * @return true indicating the pointer event was handled
	 */
	public boolean handlePointer(int x, int y)
	{ return false; }
	
	public boolean isInteractive()
	{ return false; }
	
	public final void requestExit (boolean exit) {
		// The argument is ignored: the flag is always set, and nothing here clears it.
		exitRequested = true;
	}
	
	public final boolean isExitRequestedFlag() {
		return exitRequested;
	}
	
	/**
	 * Hook for scene-specific key-down handling.
	 * 
	 * @param keyCode the pressed key code
	 */
	public void onKeyPressed(int keyCode) {
		//method to override
	}
	
	/**
	 * Hook for scene-specific key-release handling.
	 * 
	 * @param keyCode the released key code
	 */
	public void onKeyReleased(int keyCode) {
		//method to override
	}
	
	public static void resetClip(Graphics g) {
		g.setClip(0,0,Layout.screenWidth,Layout.screenHeight);
	}
	
	private static void paintItems(Component[] items, Graphics g,
			boolean layout) {

		// A null array paints nothing, and null slots are skipped.
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null) {
					Component item = items[i];
					item.setEnabled(false);
					item.paint(g);
				}
			}
		}
	}
	
	final GameScreen2 getEventHandler() {	
		return eventHandler;
	}

	/**
	 * Lazily creates the menu controller of this scene.
	 * 
	 * @see GameResources
	 */
	public final GraphicsHelper getMenuController()
	{
		if(this.menuController == null) {
			this.menuController = new GameResources(this);
		}
		return this.menuController;
	}
	
	/**
	 * Lazily creates the key controller of this scene.
	 * 
	 * @see SoundPlayer
	 */
	protected final GameController getKeyController () {
		if (this.keyController == null) {
			this.keyController = new SoundPlayer(this);
		}
		return this.keyController;
	}

	/**
	 * Lazily creates the touch handler of this scene.
	 */
	protected final ErrorTrace getTouchHandler()
	{
		if(this.touchHandler == null) {
			this.touchHandler = new ErrorTrace(this);
		}
		
		return this.touchHandler;
	}
	
	/**
	 Lazily creates the renderer of this scene.
	 @see EffectController
	*/
	public final GameTimer getRenderer() {
		
		if (this.renderer == null) {
			this.renderer = new EffectController(this);
		}
		return this.renderer;
	}
}
