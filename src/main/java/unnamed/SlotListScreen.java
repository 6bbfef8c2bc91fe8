package unnamed;

import common.GameLoader;
import common.PaintUtil;

import javax.microedition.lcdui.Graphics;

/**
 * Lists one user's save slots above an item carousel; a message replaces the list when it is
 * empty.
 */
public final class SlotListScreen extends WidgetContainer implements ActionListener {
	private ItemCarousel itemCarousel = null;
	private PagedListScreen list = null;
	private TextBar titleBar = null;
	private ScrollableText messageText = null;
	private boolean firstPaint = true;
	
	public SlotListScreen(String username, String data) {
		// The frame images must be loaded before paint, which draws them.
		GameLoader.gameData.loadSlotImages();
		GameLoader.gameData.loadFrameImages();
		GameLoader.gameData.loadListImages();
		
		this.titleBar = new TextBar(Strings.get(Strings.SLOTS_TITLE));
		
		TextLabel userName = null;
		
		// In right-to-left languages the owner text comes before the name instead of after it.
		if (Strings.isRightToLeft()) {
			userName = new TextLabel(Strings.get(Strings.SLOTS_OWNER) + username);
		}
		else {
			userName = new TextLabel(username + Strings.get(Strings.SLOTS_OWNER));
		}
		
		userName.setPosition((Layout.screenWidth - userName.getWidth()) / 2, Layout.headerLabelY);
		
		this.list = new PagedListScreen(this);
		this.list.loadSearchResults(data);
		this.list.setEnabled(true);
		this.list.setPosition(Layout.slotListX, Layout.slotListY);
		this.list.setSize(Layout.screenWidth, Layout.slotListHeight);
		this.list.setFocusable(false);
		
		// messageText exists only for an empty list; paint reads it only under the same condition.
		if (this.list.getItems().length == 0) {
			String mess = Strings.get(Strings.NO_SLOTS);
			this.messageText = new ScrollableText(mess, (byte)3, Layout.emptyTextWidth);
			this.messageText.setPosition(Layout.emptyTextX, Layout.emptyTextY);
			this.messageText.setActive(false);
			this.messageText.setLineHeight(Layout.emptyTextLineHeight);
		}
		
		if (username.equals(Device.getCurrentUser())) {
			this.itemCarousel = new ItemCarousel(100, 40);
		}
		else {
			this.itemCarousel = new ItemCarousel(102, 3);
		}
		
		this.itemCarousel.setPosition(0, Layout.screenHeight - this.itemCarousel.getHeight());
		this.itemCarousel.setActive(true);
		
		// messageText is null here when the list has entries. The carousel must stay last, because
		// handleKey sets focus to items.length - 1.
		super.items = new Component[] {
			this.titleBar, userName,
			this.list, this.messageText,
			this.itemCarousel,
		};
		
		this.setFocusTo(this.itemCarousel);
	}
	
	public final boolean hasNextPage() {
		return this.list.hasNextPage();
	}
	
	public final boolean hasPreviousPage() {
		return this.list.hasPreviousPage();
	}
	
	public final boolean hasMultiplePages() {
		return this.list.hasMultiplePages();
	}
	
	public final void paint(Graphics g) {
		if (this.titleBar.isVisible()) {
			g.setColor(0xFFFFFF);
			WidgetContainer.resetClip(g);
			g.fillRect(0, 0, Layout.screenWidth, Layout.screenHeight);
			
			g.drawImage(GameLoader.gameData.frameLeft, 0, Layout.frameY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(GameLoader.gameData.frameRight, Layout.screenWidth - Layout.frameX - 1, Layout.frameY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(GameLoader.gameData.frameTop, 0, Layout.frameTopY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(GameLoader.gameData.frameBottom, 0, Layout.frameY + Layout.frameHeight - 2, Graphics.TOP | Graphics.LEFT);
			
			if (this.list.getItems().length != 0) {
				PaintUtil.drawFrame(
					g,
					Layout.frameX, Layout.frameY,
					Layout.frameWidth,
					Layout.frameHeight,
					3, 4, Colors.frame
				);
			}
		}
		
		if (this.list.getItems().length == 0) {
			PaintUtil.drawFrame(
				g,
				Layout.frameX, Layout.frameY,
				Layout.frameWidth,
				Layout.frameHeight,
				3, 4, Colors.frame
			);
			
			this.messageText.setVisible(true);
			this.itemCarousel.setVisible(true);
		}
		
		// Only on the first paint is the carousel jumped ahead, painted, then swiped left.
		if (this.firstPaint && this.itemCarousel != null) {
			this.itemCarousel.jumpAhead();
			this.paintItems(g);
			this.itemCarousel.swipeLeft();
			
			this.firstPaint = false;
		}
		else {
			this.paintItems(g);
		}
		
		// A list with several pages asks the canvas for a refresh on every paint.
		if (this.list.hasMultiplePages()) {
			GameLoader.gameCanvas.refresh();
		}
	}
	
	/**
	 * Keys are handled only while the carousel state is 0 and the focused item declines the key.
	 * -1004 and -1005 both move forward, and -1002/-1003 put focus straight on the carousel.
	 */
	public final void handleKey(int i) {
		if (this.itemCarousel.getState() == 0 &&
		   !super.items[super.focusIndex].handleKey(i)) {
			if (i == -1004) {
				this.focusNext();
			}
			
			if (i == -1005) {
				this.focusNext();
			}
			
			if (i == -1002) {
				super.items[super.focusIndex].setFocused(false);
				super.focusIndex = (super.items.length - 1);
				
				if (this.itemCarousel.isBusy()) {
					this.itemCarousel.swipeLeft();
				}
			}
			
			if (i == -1003) {
				super.items[super.focusIndex].setFocused(false);
				super.focusIndex = (super.items.length - 1);
				
				if (this.itemCarousel.isBusy()) {
					this.itemCarousel.swipeLeft();
				}
			}
		}
	}
}
