/*
 * Shows one page of EntryListData entries in a PagedListScreen above an ItemCarousel, with a hint
 * text that is shown when the page is empty. handleMove asks a GameClient for the previous or next
 * page while a MovingIcon screen covers the display; onResult loads the returned page and brings
 * this screen back. pageStart, entryCount and totalCount describe the current window and drive the
 * page checks, and movingBack decides whether the new page's selection lands on its last or its
 * first entry.
 */
package unnamed;

import common.GameLoader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PagedListScreen2 extends WidgetContainer 
	implements MoveHandler, ResultListener, ActionListener {
	private boolean loaded = false;
	private boolean empty = false;
	private boolean movingBack = false;
	
	private int entryCount = 0;
	private int totalCount = 0;
	/**
	 * Holds -1 only until the constructor reads the first page's start.
	 */
	private int pageStart = -1;
	
	private PagedListScreen list = null;
	private ItemCarousel carousel = null;
	private ScrollableText hint = null;
	
	private boolean firstShow = true;
	
	public PagedListScreen2(EntryListData data) {
		// loadData sets these fields again and also sets totalCount; it must run after list and
		// carousel exist because it moves focus to one of them.
		this.pageStart = data.getStart();
		this.entryCount = data.getEntries().length;
		
		TextBar titleBar = new TextBar(Strings.get(Strings.LIST_TITLE));
		TextLabel titleLabel = new TextLabel(Strings.get(Strings.LIST_HEADER));
		
		titleLabel.fitText();
		
		this.list = new PagedListScreen(this);
		this.list.setPosition(0, Layout.entryListY);
		this.list.setSize(Layout.screenWidth, Layout.entryListHeight);
		
		this.carousel = new ItemCarousel(100, 34);
		this.carousel.setPosition(0, Layout.screenHeight - this.carousel.getHeight());
		this.loadData(data);
		
		this.hint = new ScrollableText(Strings.get(Strings.LIST_EMPTY), (byte)3, Layout.listHintWidth);
		this.hint.setPosition(Layout.listHintX, Layout.listHintY);
		this.hint.setActive(false);
		
		super.items = new Component[] {
			titleBar, titleLabel,
			this.list, this.hint,
			this.carousel,
		};
		
		// Focus is set again here because loadData ran before items was assigned.
		this.setFocusTo(this.empty ? this.carousel : this.list);
	}
	
	public final void onHide() {
		GameLoader.gameData.releaseImages();
	}
	
	public final boolean handleMove(boolean direction) {
		boolean movingPage = false;
		int newIndex = 0;
		
		if (direction && this.hasPreviousPage()) {
			// Going back one step can overshoot; with pageStart 5 and a pageStep of 10, -5 is
			// clamped to 0.
			newIndex = this.pageStart - Layout.pageStep;
			
			if (newIndex < 0) {
				newIndex = 0;
			}
			
			this.movingBack = true;
			movingPage = true;
		}
		else if (!direction && this.hasNextPage()) {
			// The next page starts right after the current entries: a start of 10 with 10 entries
			// asks from index 20.
			newIndex = this.pageStart + this.entryCount;
			this.movingBack = false;
			movingPage = true;
		}
		
		if (movingPage) {
			GameClient client = new GameClient();
			
			// The MovingIcon wraps the current screen and is painted at once; onResult swaps back
			// only if it is still the current screen.
			GameLoader.gameCanvas.showScreen(new MovingIcon(GameLoader.gameCanvas.getCurrentScreen()));
			GameLoader.gameCanvas.repaintNow();
			
			client.navigate(this, newIndex, Layout.pageSize);
		}
		
		// True only when a page request was started; at either end of the list nothing happens.
		return movingPage;
	}
	
	public final boolean hasPreviousPage() {
		if (!this.empty && this.pageStart > 0) {
			return true;
		}
		
		return false;
	}
	
	public final boolean hasMultiplePages() {
		// An empty page blocks both checks, so this is false whenever empty is set.
		if ((!this.empty && this.hasNextPage()) || this.hasPreviousPage()) {
			return true;
		}
		
		return false;
	}
	
	public final boolean hasNextPage() {
		// A start of 20 with 5 entries and a total of 25 gives 25 < 25, so this is the last page.
		if (!this.empty && this.pageStart + this.entryCount < this.totalCount) {
			return true;
		}
		
		return false;
	}
	
	public final void onResult(DataHolder res) {
		if (res instanceof EntryListData) {
			this.loadData((EntryListData)res);
			this.invalidateAll();
			
			if (GameLoader.gameCanvas.getCurrentScreen() instanceof MovingIcon) {
				GameLoader.gameCanvas.showScreen(this);
				GameLoader.gameCanvas.repaintNow();
			}
			
			this.pageStart = ((EntryListData)res).getStart();
			this.entryCount = ((EntryListData)res).getEntries().length;
			this.totalCount = ((EntryListData)res).getTotal();
		}
	}
	
	public final void handleKey(int i) {
		super.handleKey(i);
		
		if (this.getFocused() != this.carousel) {
			if (i == -1002 ||
				i == -1003) {
				// When focus is not on the carousel, -1002 and -1003 move it there after the
				// normal handling, swiping the carousel first if it is busy.
				if (this.carousel.isBusy()) {
					this.carousel.swipeLeft();
				}
				
				this.setFocusTo(this.carousel);
			}
		}
	}
	
	private void loadData(EntryListData data) {
		this.list.loadMenuItems(data.getEntries(), data.getIds());
		
		if (this.list.getItemCount() > 0) {
			this.empty = false;
			
			if (this.movingBack) {
				// After paging back, the selection goes to the page's last entry so it sits next
				// to the page just left.
				this.list.setSelectedIndex(this.list.getItemCount() - 1);
			}
			else {
				this.list.setSelectedIndex(0);
			}
			
			this.list.setVisible(true);
			this.setFocusTo(this.list);
		}
		else {
			// With no entries, focus goes to the carousel and paint shows the hint.
			this.empty = true;
			this.setFocusTo(this.carousel);
		}
		
		this.pageStart = data.getStart();
		this.entryCount = data.getEntries().length;
		this.totalCount = data.getTotal();
		
		((Canvas)GameLoader.gameCanvas).repaint();
	}
	
	public final void paint(Graphics g) {
		if (this.empty) {
			this.hint.setVisible(true);
		}
		else {
			this.hint.setVisible(false);
		}
		
		// On the first paint only, the carousel is selected and jumped ahead before drawing.
		if (this.firstShow) {
			this.carousel.setSelected(true);
			this.carousel.jumpAhead();
			this.paintItems(g);
			
			this.firstShow = false;
		}
		else {
			this.paintItems(g);
		}
	}
}
