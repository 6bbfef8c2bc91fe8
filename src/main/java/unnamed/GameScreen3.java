/*
 * Screen showing one server-fetched page of list items, with a title bar, an info line, the list,
 * an empty-list message, a hint bubble and a carousel. applyData fills these from an ItemListData
 * and records the page offset, item count and total. handleMove uses those values to request the
 * previous or next page through GameClient, showing a MovingIcon screen while it waits. onResult
 * applies the reply and puts this screen back. The backward flag set by handleMove decides whether
 * the new page selects its last or its first item.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen3 extends WidgetContainer implements MoveHandler, ResultListener, ActionListener {
	private SpeechBubble bubble;
	private ItemCarousel carousel;
	private ScrollableText scrollText;
	private TextLabel infoLabel;
	private PagedListScreen list;
	private boolean initialized = false;
	private int gameType;
	private int offset;
	private int itemCount;
	private int total;
	private boolean backward = false;
	private boolean empty = false;
	private boolean firstDraw = true;
	private boolean disposed = false;
	
	public GameScreen3(ItemListData listData) {
		super();
		
		bubble = null;
		
		String str = "";
		
		// The line spacing must be 1, 2 or 4, because only these cases create the carousel and
		// bubble that the rest of the constructor uses.
		switch (listData.getLineSpacing()) {
			case 1:
				 str = Strings.get(Strings.LIST_TITLE_TYPE1);
				 carousel = new ItemCarousel(36+64, 4);
				 bubble = new SpeechBubble(Strings.get(Strings.LIST_HINT), 9, Layout.bubbleWidth, true);
				 break;
			case 2:
				 str = Strings.get(Strings.LIST_TITLE_TYPE2);
				 carousel = new ItemCarousel(36+64, 4);
				 bubble = new SpeechBubble(Strings.get(Strings.LIST_HINT), 8, Layout.bubbleWidth, true);
				 break;
			case 4:
				 str = Strings.get(Strings.LIST_TITLE_TYPE4);
				 carousel = new ItemCarousel(36+64, 22);
				 bubble = new SpeechBubble(Strings.get(Strings.LIST_HINT), 9, Layout.bubbleWidth, true);
				 break;
		} // switch
		
		TextBar checklistTitle = new TextBar(str);
		infoLabel = new TextLabel("");
		list = new PagedListScreen(this);

		int savY = Layout.listTop;
		list.setPosition(0 ,savY);
		list.setSize(Layout.screenWidth, Layout.listHeight);
		
		// applyData writes to infoLabel and list, so it must run after both are created.
		applyData(listData);
		
		carousel.setPosition(0, Layout.screenHeight - carousel.getHeight());
		
		scrollText = new ScrollableText(Strings.get(Strings.EMPTY_LIST), (byte) 3, Layout.messageWidth);
		scrollText.setPosition(Layout.messageX, Layout.messageY);
		scrollText.setFocusable(false);
		
		// This placement uses infoLabel's bottom, so it comes after applyData has set and fitted
		// the info text.
		bubble.setPosition(ScreenPanel.getCenterX(), infoLabel.getBottom() + 12);
		
		items = new Component2[] {
			checklistTitle,
			infoLabel,
			list,
			scrollText,
			scrollText,
			bubble,
			carousel
		};
		
		removeItem(carousel);
	} // ctor
	
	private void applyData (ItemListData listData) {
		String str = new StringBuffer()
			.append(Strings.get(Strings.INFO_PREFIX)).append(":  ").append(listData.getHeight()).append(" ")
			.append(Strings.get(Strings.INFO_SEPARATOR)).append("  ").append(listData.getWidth()).append(" ")
			.append(Strings.get(Strings.INFO_SUFFIX))
			.toString();
		
		infoLabel.setText(str);
		infoLabel.fitText();
		
		gameType = listData.getLineSpacing();
		list.loadSlots(listData.getItems());
		
		if (list.getItemCount() > 0) {
			empty = false;
			
			// After moving back, the last item is selected so the cursor continues from the end of
			// the previous page.
			if (backward) {
				list.setSelectedIndex(list.getItemCount() - 1);
			} // if
			else {
				list.setSelectedIndex(0);
			} // else
			
			list.setVisible(true);
			removeItem(list);
		} // if
		else {
			empty = true;
		} // else
		
		// These three values drive hasCursor and canSlideBack. With offset 20, 10 items and total
		// 35, 30 < 35 so a next page exists, and it starts at index 30.
		offset = listData.getSelectedIndex();
		itemCount = listData.getItems().length;
		total = listData.getScrollOffset();
		
		((Canvas)common.GameLoader.gameCanvas).repaint();
	} // applyData
	
	public final void onHide () {
		common.GameLoader.gameData.release();
	} // onHide
	
	public final boolean handleMove (boolean left) {
		boolean busy = false;
		int startIndex = 0;
		
		if (left && canSlideBack()) {
			// The start is clamped to 0: with offset 5 and a page size of 10, the request starts
			// at 0 rather than -5.
			startIndex = offset - Layout.pageSize;
			
			if (startIndex < 0) {
				startIndex = 0;
			} // if
			
			backward = true;
			busy = true;
		} // if
		else if (!left && hasCursor()) {
			startIndex = offset + itemCount;
			
			backward = false;
			busy = true;
		} // else if
		
		if (busy) {
			// The waiting screen wraps the current screen before the request is sent, so onResult
			// can recognise it and swap back.
			GameClient client = new GameClient();
			common.GameLoader.gameCanvas.setScreen(new MovingIcon(common.GameLoader.gameCanvas.getScreen()));
			common.GameLoader.gameCanvas.refresh();
			client.requestPage(this, gameType, startIndex, Layout.pageSize);
		} // if
		
		return busy;
	} // handleMove
	
	public final boolean hasCursor () {
		return !empty && offset+itemCount < total;
	} // hasCursor
	
	public final boolean canSlideBack () {
		return !empty && offset > 0;
	} // canSlideBack
	
	public final boolean canSlide () {
		// This reads as (!empty && hasCursor()) || canSlideBack(), and both helpers already return
		// false when the list is empty.
		return (!empty && hasCursor() || canSlideBack());
	} // canSlide
	
	public final void onResult (DataHolder listData) {
		// Replies of any other DataHolder type are ignored and leave the screen unchanged.
		if (!(listData instanceof ItemListData)) {
			return;
		} // if
		
		applyData((ItemListData) listData);
		
		invalidateAll();
		
		// Swaps back only while the waiting screen is still current.
		if (common.GameLoader.gameCanvas.getScreen() instanceof MovingIcon) {
			common.GameLoader.gameCanvas.setScreen(this);
			common.GameLoader.gameCanvas.refresh();
		} // if
	} // onResult
	
	/**
	 * Returns the stored line spacing value, which is also the list type sent in page requests.
	 */
	public final int cursorIndex () {
		return gameType;
	} // cursorIndex
	
	public final void handleKey (int key) {
		super.handleKey(key);
		
		if (getFocused() != carousel && (key == -1002 || key == -1003)) {
			if (carousel.isBusy()) {
				carousel.swipeLeft();
			} // if
			
			removeItem(carousel);
		} // if
	} // handleKey
	
	public final void paint (Graphics g) {
		if (empty) {
			scrollText.setVisible(true);
		} // if
		else {
			scrollText.setVisible(false);
		} // else
		
		// On the first paint only, the carousel is marked busy and jumped ahead before the items
		// are painted, then swiped left. Clearing firstDraw stops this from repeating.
		if (firstDraw) {
			carousel.markBusy(true);
			carousel.jumpAhead();
			paintItems(g);
			carousel.swipeLeft();
			
			firstDraw = false;
		} // if
		else {
			paintItems(g);
		} // else
	} // paint
	
	public final void onDestroy () {
		// The disposed flag makes repeated calls to onDestroy remove messages only once.
		if (!disposed) {
			removeMessages();
			disposed = true;
		} // if
	} // onDestroy
}
