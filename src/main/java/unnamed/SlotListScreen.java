/*
 * Shows a user's slot pages in a PagedListScreen under a title bar and a centered name label, with
 * a CarouselScreen at the bottom whose arguments depend on whether username matches
 * AgreementScreen.getSavedPhone(). paint draws a white background, shadows and a frame when the
 * title bar is enabled, draws a framed message box when the list is empty, starts the carousel
 * scroll on the first paint, and keeps refreshing the canvas while the list can scroll. onKey acts
 * only when the carousel state is 0 and the focused item leaves the key unhandled.
 */
package unnamed;

import common.GameLoader;
import common.GraphicsHelper;

import javax.microedition.lcdui.Graphics;

/**
 * A user's statistics (one rated row a game) above the carousel; a message replaces the list when
 * it is empty.
 */
public final class SlotListScreen extends ItemContainer implements Checkable {
	private CarouselScreen itemCarousel = null;
	private PagedListScreen list = null;
	private Backdrop titleBar = null;
	private ScrollableTextBox messageText = null;
	private boolean firstPaint = true;
	
	public SlotListScreen(String username, PageList data) {
		GameLoader.gameState.loadDetailImages();
		
		this.titleBar = new Backdrop(Strings.get(Strings.SLOTS_TITLE));
		
		TextLabel userName = null;
		
		// In right-to-left languages the owner text comes before the name.
		if (Strings.isRightToLeft()) {
			userName = new TextLabel(Strings.get(Strings.SLOTS_OWNER) + username);
		}
		else {
			userName = new TextLabel(username + Strings.get(Strings.SLOTS_OWNER));
		}
		
		// Centers the label: a 240 screen and a label 100 wide give x 70.
		userName.setXAndHeight((Layout.screenWidth - userName.getWidth()) / 2, Layout.headerLabelY);
		
		this.list = new PagedListScreen(this);
		this.list.setHistory(data.getPages());
		this.list.setEnabled(true);
		this.list.setXAndHeight(Layout.slotListX, Layout.slotListY);
		this.list.setPosition(Layout.screenWidth, Layout.slotListHeight);
		this.list.setVisible(false);
		
		// messageText is built only for an empty list, and paint relies on this when it enables
		// it.
		if (this.list.getItems().length == 0) {
			String mess = Strings.get(Strings.NO_SLOTS);
			this.messageText = new ScrollableTextBox(mess, (byte)3, Layout.emptyTextWidth);
			this.messageText.setXAndHeight(Layout.emptyTextX, Layout.emptyTextY);
			this.messageText.setVisible(false);
			this.messageText.setLineSpacing(Layout.emptyTextLineHeight);
		}
		
		// username must be non-null, since equals is called on it.
		if (username.equals(AgreementScreen.getSavedPhone())) {
			this.itemCarousel = new CarouselScreen(100, 40);
		}
		else {
			this.itemCarousel = new CarouselScreen(102, 3);
		}
		
		this.itemCarousel.setXAndHeight(0, Layout.screenHeight - this.itemCarousel.getHeight());
		this.itemCarousel.setVisible(true);
		
		// messageText is null here when the list has entries. The carousel must stay last, because
		// onKey sets focus to items.length - 1.
		setItems(new Component[] {
			this.titleBar, userName,
			this.list, this.messageText,
			this.itemCarousel,
		});
		
		this.selectItem(this.itemCarousel);
	}
	
	public final boolean canScrollDown() {
		return this.list.canScrollDown();
	}
	
	public final boolean canScrollUp() {
		return this.list.canScrollUp();
	}
	
	public final boolean canScroll() {
		return this.list.canScroll();
	}
	
	public final void paint(Graphics g) {
		// The background and shadows are drawn only while the title bar is enabled; the frame is
		// drawn here only when there are items, because the empty case draws its own frame below.
		if (this.titleBar.isEnabled()) {
			g.setColor(0xFFFFFF);
			resetClip(g);
			g.fillRect(0, 0, Layout.screenWidth, Layout.screenHeight);
			
			g.drawImage(ImageLoader.getImage(ImageLoader.SHADOW_LEFT), 0, Layout.frameY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(ImageLoader.getImage(ImageLoader.SHADOW_RIGHT), Layout.screenWidth - Layout.frameX - 1, Layout.frameY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(ImageLoader.getImage(ImageLoader.SHADOW_UP), 0, Layout.frameTopY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(ImageLoader.getImage(ImageLoader.SHADOW_DOWN), 0, Layout.frameY + Layout.frameHeight - 2, Graphics.TOP | Graphics.LEFT);
			
			if (this.list.getItems().length != 0) {
				GraphicsHelper.drawFramedBox(
					g,
					Layout.frameX, Layout.frameY,
					Layout.frameWidth,
					Layout.frameHeight,
					3, 4, Colors.frame
				);
			}
		}
		
		if (this.list.getItems().length == 0) {
			GraphicsHelper.drawFramedBox(
				g,
				Layout.frameX, Layout.frameY,
				Layout.frameWidth,
				Layout.frameHeight,
				3, 4, Colors.frame
			);
			
			this.messageText.setEnabled(true);
			this.itemCarousel.setEnabled(true);
		}
		
		// On the first paint the carousel starts scrolling, is drawn, then slides back; later
		// paints only draw the items.
		if (this.firstPaint && this.itemCarousel != null) {
			this.itemCarousel.startScroll();
			this.paintItems(g);
			this.itemCarousel.slideBack();
			
			this.firstPaint = false;
		}
		else {
			this.paintItems(g);
		}
		
		// Asking for another refresh while the list can scroll keeps paint running.
		if (this.list.canScroll()) {
			GameLoader.canvas.refresh();
		}
	}
	
	public final void onKey(int i) {
		if (this.itemCarousel.getState() == 0 &&
		   !getItems()[getCurrentIndex()].handleKey(i)) {
			// -1004 and -1005 both move focus forward.
			if (i == -1004) {
				this.focusNext();
			}
			
			if (i == -1005) {
				this.focusNext();
			}
			
			// -1002 and -1003 unfocus the current item and jump to the last index, the carousel,
			// sliding it back if it is moving.
			if (i == -1002) {
				getItems()[getCurrentIndex()].setFocused(false);
				setCurrentIndex(getItems().length - 1);
				
				if (this.itemCarousel.isMoving()) {
					this.itemCarousel.slideBack();
				}
			}
			
			if (i == -1003) {
				getItems()[getCurrentIndex()].setFocused(false);
				setCurrentIndex(getItems().length - 1);
				
				if (this.itemCarousel.isMoving()) {
					this.itemCarousel.slideBack();
				}
			}
		}
	}
}
