/*
 * Builds and drives a main menu. The constructor resets the shared game state, lays out a
 * backdrop, title, logo, hidden text box, two labelled choice lists, an info bar and a soft key
 * bar, and hands them to the container. Painting clears to white; on the first frame it wraps item
 * painting between the soft key bar's startScroll and slideBack. Before every key or touch, the
 * current choice texts are copied into the info bar's parameters. Keys -1004 and -1005 move focus,
 * while -1002 and -1003 jump straight to the soft key bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import common.GameLoader;

public final class MainMenuScreen2 extends ItemContainer {

	/**
	 * Soft key bar; it must stay the last entry in the item array because focus jumps target index
	 * length - 1.
	 */
	private CarouselScreen softKeys = null;
	
	/**
	 * True until the first paint, which takes its own path and then clears the flag.
	 */
	private boolean firstFrame = true;
	
	private ScrollableTextBox mainButton = null;
	
	private ChoiceList leftButton = null;
	
	private ChoiceList rightButton = null;
	
	private ImageItem logoView = null;
	
	private ActionPanel infoBar = null;

	public MainMenuScreen2() {
		// Clears shared state left by a previous game before any component is built.
		GameLoader.gameState.reset();
		GameLoader.gameState.clear();
		GameLoader.gameState.release();

		Backdrop br = new Backdrop(Strings.get(Strings.MENU_BACKDROP));

		Component title = new TextLabel(Strings.get(Strings.MENU_TITLE));
		// Centred horizontally: on a screen 240 wide with a title 100 wide, x is 70.
		title.setXAndHeight((Layout.SCREEN_WIDTH - title.getWidth()) / 2, Layout.TITLE_Y);

		mainButton = new ScrollableTextBox(Strings.get(Strings.MENU_TEXT), (byte) 1, Layout.MENU_TEXT_WIDTH);
		mainButton.setXAndHeight(Layout.MENU_TEXT_X, Layout.MENU_TEXT_Y);
		mainButton.setVisible(false);
		mainButton.setLineSpacing(Layout.MENU_TEXT_LINE_SPACING);

		Component labelLeft = new TextLabel(Strings.get(Strings.LEFT_OPTION));
		// right-to-left layouts mirror the positions
		if (Strings.isRightToLeft()) {
			// The mirrored x is measured from the right edge (screen width minus label width minus
			// the normal offset), inside a fixed 100 by 25 box.
			labelLeft.setBounds(Layout.SCREEN_WIDTH - labelLeft.getWidth() - Layout.LEFT_LABEL_X, Layout.LEFT_LABEL_Y, 100, 25);
		} else {
			labelLeft.setXAndHeight(Layout.LEFT_LABEL_X, Layout.LEFT_LABEL_Y);
		}
		// The two choice lists differ only in their constructor values and positions.
		leftButton = new ChoiceList(12, 4);
		if (Strings.isRightToLeft()) {
			leftButton.setBounds(Layout.SCREEN_WIDTH - Layout.CHOICE_WIDTH - Layout.LEFT_CHOICE_X, Layout.LEFT_CHOICE_Y, Layout.CHOICE_WIDTH, Layout.CHOICE_HEIGHT);
		} else {
			leftButton.setXAndHeight(Layout.LEFT_CHOICE_X, Layout.LEFT_CHOICE_Y);
		}
		leftButton.setPosition(Layout.CHOICE_WIDTH, Layout.CHOICE_HEIGHT);
		leftButton.setVisible(true);
		leftButton.setHighlighted(true);

		Component labelRight = new TextLabel(Strings.get(Strings.RIGHT_OPTION));
		if (Strings.isRightToLeft()) {
			labelRight.setBounds(Layout.SCREEN_WIDTH - labelRight.getWidth() - Layout.RIGHT_LABEL_X, Layout.RIGHT_LABEL_Y, 100, 25);
		} else {
			labelRight.setXAndHeight(Layout.RIGHT_LABEL_X, Layout.RIGHT_LABEL_Y);
		}
		rightButton = new ChoiceList(13, 1);
		if (Strings.isRightToLeft()) {
			rightButton.setBounds(Layout.SCREEN_WIDTH - Layout.CHOICE_WIDTH - Layout.RIGHT_CHOICE_X, Layout.RIGHT_CHOICE_Y, Layout.CHOICE_WIDTH, Layout.CHOICE_HEIGHT);
		} else {
			rightButton.setXAndHeight(Layout.RIGHT_CHOICE_X, Layout.RIGHT_CHOICE_Y);
		}
		rightButton.setPosition(Layout.CHOICE_WIDTH, Layout.CHOICE_HEIGHT);
		rightButton.setVisible(true);
		rightButton.setHighlighted(true);

		infoBar = new ActionPanel(Strings.get(Strings.INFO_BAR_LABEL), 25);
		// The width is the label text measured in style 3 plus 10 pixels, and the bar is
		// right-aligned to the right choice list; text 60 wide gives 70, so x is rightButton's
		// right edge minus 70.
		int infoBarWidth = MathUtil.measureString(Strings.get(Strings.INFO_BAR_LABEL), (byte) 3) + 10;
		infoBar.setPosition(infoBarWidth, Layout.INFO_BAR_HEIGHT);
		infoBar.setXAndHeight(rightButton.getRight() - infoBarWidth, Layout.INFO_BAR_Y);
		infoBar.hideBackground(true);

		logoView = new ImageItem(ImageLoader.getImage(ImageLoader.MENU_LOGO));
		logoView.setXAndHeight(Layout.LOGO_X, Layout.LOGO_Y);

		softKeys = new CarouselScreen(102, 20);
		// Pinned to the bottom edge using its own height.
		softKeys.setXAndHeight(0, Layout.SCREEN_HEIGHT - softKeys.getHeight());
		softKeys.setVisible(true);

		// softKeys has to remain last, because onKey focuses index length - 1 to reach it.
		Component[] entries = new Component[] { br, title, logoView, mainButton, labelLeft, leftButton, labelRight, rightButton, infoBar, softKeys };
		setItems(entries);
		
		focusPrevious();
	}

	public final void paint(Graphics g) {
		// While the logo is enabled, the whole screen is cleared to white before anything else.
		if (logoView.isEnabled()) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);
		}
		if (firstFrame) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);
			softKeys.startScroll();
			paintItems(g);
			softKeys.slideBack();
			firstFrame = false;
		} else {
			// Later frames refresh every item before painting.
			refreshItems();
			paintItems(g);
		}
	}

	/**
	 * Stores the texts of both choice lists in a fresh Params under keyO and keyQ and passes it to
	 * the info bar.
	 */
	private void applyOptions() {
		Params options = new Params();
		options.put(Params.keyO, leftButton.getText());
		options.put(Params.keyQ, rightButton.getText());
		infoBar.setParams(options);
	}
	
	/**
	 * Options are refreshed before the container routes the touch.
	 */
	public final boolean onPointerPressed(int left, int top) {
		applyOptions();
		return super.onPointerPressed(left, top);
	}
	
	/**
	 * Keys are ignored unless the soft key bar is in state 0. The focused item gets each key
	 * first, and only keys it does not handle change focus.
	 */
	public final void onKey(int key) {
		applyOptions();
		if (softKeys.getState() == 0) {
			if (!getItems()[getCurrentIndex()].handleKey(key)) {
				if (key == -1004) {
					softKeys.isActive();
					focusNext();
				}
				if (key == -1005) {
					softKeys.isActive();
					focusPrevious();
				}
				// jump to the soft key bar
				if (key == -1002) {
					// The old item's focused flag is reset before the index moves to the soft key
					// bar.
					getItems()[getCurrentIndex()].setFocused(false);
					setCurrentIndex(getItems().length - 1);
					// A soft key bar that is still moving is slid back when focus lands on it.
					if (softKeys.isMoving()) {
						softKeys.slideBack();
					}
				}
				// Behaves exactly like -1002.
				if (key == -1003) {
					getItems()[getCurrentIndex()].setFocused(false);
					setCurrentIndex(getItems().length - 1);
					if (softKeys.isMoving()) {
						softKeys.slideBack();
					}
				}
			}
		}
	}
}
