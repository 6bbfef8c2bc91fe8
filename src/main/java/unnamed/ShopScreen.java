package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import common.GameLoader;
import common.GraphicsHelper;

/**
 * The shop: the categories and products of a getproducts reply as ListRows, the player's coins,
 * and the history of the categories opened. A category row drills down (MenuCommandHandler 23,
 * whose reply comes back to onItemChosen), the Back row above a sub-category goes up one, and a
 * product row buys (action 92).
 */
public final class ShopScreen extends ItemContainer implements SelectionScreen, SelectionListener {
	private Backdrop title;
	private TextLabel coins;
	private PagedListScreen listView;
	private CarouselScreen tipPanel;
	private boolean firstPaint = true;
	private Vector ids = new Vector();
	private Vector titles = new Vector();

	public ShopScreen(LevelInfo data) {
		title = new Backdrop(Strings.get(Strings.SHOP_TITLE));
		coins = new TextLabel("");
		listView = new PagedListScreen(this);
		listView.setXAndHeight(0, Layout.wallListY);
		listView.setPosition(Layout.screenWidth, Layout.wallListHeight);
		// The coins' own tiles: balance, points summary and history (menus 7, 6, 8), centred on home.
		tipPanel = new CarouselScreen(101, 9);
		tipPanel.setXAndHeight(0, Layout.screenHeight - tipPanel.getHeight());
		setItems(new Component[]{title, coins, listView, tipPanel});
		pushEntry(0, Strings.get(Strings.SHOP_TITLE));
		onItemChosen(data);
	}

	/** A page of categories or products: the Back row first below the top level. */
	public final void onItemChosen(OwnerHolder reply) {
		ListItem2[] rows = ((LevelInfo) reply).getTiles();
		if (historySize() >= 2) {
			ListItem2[] tiles = rows;
			rows = new ListItem2[tiles.length + 1];
			rows[0] = new ListItem2();
			rows[0].setId(-2);
			rows[0].setTitle(Strings.get(Strings.BACK_LABEL));
			rows[0].setEnabled(true);
			rows[0].setIcon(GraphicsHelper.scaleImage(ImageLoader.reload(ImageLoader.PLACEHOLDER), Layout.THUMB_SIZE, Layout.THUMB_SIZE));
			System.arraycopy(tiles, 0, rows, 1, tiles.length);
		}
		coins.setText(Strings.get(Strings.PLAYER_PREFIX) + ((LevelInfo) reply).getWidth());
		coins.setXAndHeight((Layout.screenWidth - coins.getWidth()) / 2, Layout.subtitleY);
		listView.setKeys(rows);
		listView.setSelectedIndex(0);
		selectItem(rows.length > 0 ? (Component) listView : tipPanel);
		refreshItems();
		// The reply to a drill-down replaces the wait popup.
		if (GameLoader.canvas.getCurrentScreen() instanceof PopupView) {
			GameLoader.canvas.setScreen(this);
		}
		GameLoader.canvas.repaintNow();
	}

	public final void pushEntry(int id, String name) {
		ids.addElement(new Integer(id));
		titles.addElement(name);
	}

	public final void popEntry() {
		ids.removeElementAt(ids.size() - 1);
		titles.removeElementAt(titles.size() - 1);
	}

	public final int hasListItem() {
		return ((Integer) ids.lastElement()).intValue();
	}

	public final int historySize() {
		return ids.size();
	}

	/** The depth of the category shown; never 0, so every category opened is remembered. */
	public final int getStage() {
		return ids.size();
	}

	public final void refreshTitle() {
		title.setText((String) titles.lastElement());
	}

	public final void onKey(int virtualKey) {
		super.onKey(virtualKey);
		// Left and right leave the list for the carousel.
		if (getCurrentItem() != tipPanel && (virtualKey == -1002 || virtualKey == -1003)) {
			if (tipPanel.isMoving()) {
				tipPanel.slideBack();
			}
			selectItem(tipPanel);
		}
	}

	public final void paint(Graphics g) {
		// A refresh marks every item for repaint: the screen is cleared under them then.
		if (title.isEnabled()) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, Layout.screenWidth, Layout.screenHeight);
		}
		if (firstPaint) {
			tipPanel.setMoving(true);
			tipPanel.startScroll();
			firstPaint = false;
		}
		paintItems(g);
	}
}
