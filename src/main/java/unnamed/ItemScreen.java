/*
 * Shows an outfit editor in which each category page offers a list of clothing items, with one
 * chosen item per page kept in a shared sorted list. The page spinner moves between categories,
 * and the value spinner steps through the current page's items by calling advanceItem or
 * retreatItem. Each step writes the new item into the shared list, then refreshes the price status
 * and the weight total. When more than three pages are enabled, one outer page is cut down to its
 * chosen item and disabled. Moving onto a disabled page asks the server for that page's items, and
 * updatePage puts the page back.
 */
package unnamed;

import common.GameLoader;
import common.GraphicsHelper;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ItemScreen extends ItemContainer {
	private CarouselScreen menu;
	private boolean firstDraw;

	private Backdrop titleBar;
	private SortedWidgetList itemList;

	private Category[] pages;
	private SpinnerItem pageSpinner;
	private int pageIndex;
	private SpinnerItem valueField;
	private int itemIndex;

	private ActionPanel infoLabel;
	private TextLabel statusText, summaryText;

	private boolean forward = true;
	// The first advance or retreat after opening does not change the item
	private boolean busy = true;
	private int count;

	/**
	 * Seeds the shared list with the first item of every page, so each page starts with exactly
	 * one list entry; pageIndex and itemIndex start at 0, so both spinners show page 0.
	 */
	public ItemScreen(Category[] theClothing) {
		this.menu = null;
		this.firstDraw = true;
		this.titleBar = null;
		this.infoLabel = null;
		this.statusText = null;
		this.summaryText = null;

		this.pages = theClothing;
		GameLoader.gameState.releaseAll();
		GameLoader.gameState.loadMainImages();
		String sGetString = Strings.get(Strings.ITEMS_TITLE);
		titleBar = new Backdrop(sGetString, false);
		pageSpinner = new SpinnerItem(this,
				(Layout.screenWidth - Layout.pageSpinnerWidth) / 2, Layout.pageSpinnerY,
				Layout.pageSpinnerWidth, Layout.pageSpinnerHeight);
		valueField = new SpinnerItem(this,
				(Layout.screenWidth - Layout.pageSpinnerWidth) / 2, Layout.valueFieldY,
				Layout.valueFieldWidth, Layout.valueFieldHeight);
		itemList = new SortedWidgetList(Layout.itemListX,
				Layout.itemListY, Layout.itemListWidth, Layout.itemListHeight);
		menu = new CarouselScreen(100, 2);
		menu.setXAndHeight(0, Layout.screenHeight
				- menu.getHeight());
		menu.setVisible(true);
		sGetString = Strings.get(Strings.INFO_TEXT);
		infoLabel = new ActionPanel(sGetString, 207);
		int indexOf = 0, stringWidth;

		// If the measured text is wider than infoX, the label moves right by the excess and loses
		// the same width: with infoX 40 and text width 55, x becomes 55 and width becomes
		// infoWidth - 15.
		if ((stringWidth = MathUtil.measureString(infoLabel.getText(),
				infoLabel.getFont())) > Layout.infoX) {
			indexOf = stringWidth - Layout.infoX;
		}

		infoLabel.setXAndHeight(Layout.infoX + indexOf,
				Layout.infoY);
		infoLabel.setPosition(Layout.infoWidth - indexOf,
				Layout.infoHeight);
		ItemData[] items;

		for (int g = 0; g < this.pages.length; g++) {
			items = this.pages[g].getItems();
			this.itemList.add(items[0]);
		}

		this.pageSpinner.setText(this.pages[this.pageIndex].getName());
		items = this.pages[this.pageIndex].getItems();
		this.valueField.setText(items[0].getTitle());
		this.statusText = new TextLabel(new StringBuffer().append(
				Strings.get(Strings.STATUS_LABEL)).append(
				Strings.get(Strings.STATUS_NONE)).toString());
		this.statusText.setXAndHeight(Layout.statusX,
				Layout.statusY);
		this.summaryText = new TextLabel(new StringBuffer().append(
				Strings.get(Strings.TOTAL_LABEL)).append(" 0").append(" ")
				.append(items[0].getLabel()).toString());
		this.summaryText.setXAndHeight(Layout.summaryX,
				Layout.summaryY);
		this.setItems(ItemContainer.compact(new Component[] { titleBar, this.itemList,
				this.pageSpinner, this.statusText, this.summaryText, this.valueField, this.infoLabel, this.menu }));
		this.focusPrevious();
		this.itemList.sort();
	}

	/**
	 * The backdrop is drawn only while the title bar is enabled: white over the full screen, then
	 * a gray rounded shadow offset by 9 and 5 pixels smaller, then the framed dialog box.
	 */
	public final void paint(Graphics g) {
		this.resetClip(g);

		if (this.titleBar.isEnabled()) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, Layout.screenWidth,
					Layout.screenHeight);
			g.setColor(220, 220, 220);
			g.fillRoundRect(Layout.dialogX + 9,
					Layout.dialogY + 9,
					Layout.dialogWidth - 5, Layout.dialogHeight - 5,
					5, 5);
			GraphicsHelper.drawFramedBox(g,
					Layout.dialogX, Layout.dialogY,
					Layout.dialogWidth, Layout.dialogHeight, 3, 4,
					Colors.FRAME);
		}

		// On the first paint only, the menu scroll starts before the items are painted and slides
		// right after them.
		if (this.firstDraw) {
			this.menu.startScroll();
			this.paintItems(g);
			this.menu.slideRight();
			this.firstDraw = false;
		} else {
			this.paintItems(g);
		}
	}

	/**
	 * Refreshes the info label's parameters from the list before the base class handles the press.
	 */
	public final boolean onPointerPressed(int theX, int theY) {
		this.updateSession();
		return super.onPointerPressed(theX, theY);
	}

	/**
	 * Keys are handled only while the menu state is 0. The focused component gets the key first,
	 * and only a key it does not consume moves focus.
	 */
	public final void onKey(int action) {
		this.updateSession();
		if (this.menu.getState() == 0) {
			if (!this.getItems()[this.getCurrentIndex()].handleKey(action)) {
				if (action == -1004) {
					this.menu.isActive();
					this.focusNext();

					GameLoader.canvas.refresh();
				}

				if (action == -1005) {
					this.menu.isActive();
					this.focusPrevious();
					GameLoader.canvas.refresh();
				}

				// Both -1002 and -1003 drop focus from the current component and move it to the
				// last one, sliding the menu back if it is moving.
				if (action == -1002) {
					this.getItems()[this.getCurrentIndex()]
							.setFocused(false);
					this.setCurrentIndex(this.getItems().length - 1);
					if (this.menu.isMoving()) {
						this.menu.slideBack();
					}
				}

				if (action == -1003) {
					this.getItems()[this.getCurrentIndex()]
							.setFocused(false);
					this.setCurrentIndex(this.getItems().length - 1);
					if (this.menu.isMoving()) {
						this.menu.slideBack();
					}
				}
			}
		}
	}

	/**
	 * Matches the category id against each list entry's getHeight2 and returns that entry's name,
	 * or "None" when no entry matches.
	 */
	private String findItemName(int theId) {
		String equipped = "None";
		SpriteWrapper wrapper = null;
		for(int i = 0; i < this.itemList.size(); i++) {
			wrapper = (SpriteWrapper)itemList.getItems().elementAt(i);
			if(theId == wrapper.getHeight2()) {
				equipped = wrapper.getName();
				break;
			}
		}

		return equipped;
	}

	// Puts the current item into the list slot of the page and returns its price, "0" when free
	private String itemStatus(int theId) {
		boolean found = false;
		String name = "notFree";
		SpriteWrapper wrapper;
		ItemData[] clothing = this.pages[this.pageIndex].getItems();
		// Every match sets found, so the loop stops at the first matching entry; "notFree" is
		// returned only when no entry carries theId.
		for(int i = 0; i < this.itemList.size(); i++) {
			wrapper = (SpriteWrapper)itemList.getItems().elementAt(i);
			if(theId == wrapper.getHeight2()) {
				this.itemList.getItems().setElementAt(new SpriteWrapper(clothing[this.itemIndex]), i);
				if(!clothing[this.itemIndex].isSelected()) {
					name = Integer.toString(clothing[this.itemIndex].getMargin());
					found = true;
				} else if(clothing[this.itemIndex].isSelected() || clothing[this.itemIndex].getMargin() == 0) {
					name = "0";
					found = true;
				}
			}

			if(found) {
				break;
			}
		}

		return name;
	}


	public final void onAction(SpinnerItem c, int actionState) {
		Category category;
		String selection;
		ItemData[] clothing;

		// The page spinner wraps around: with 4 pages, moving forward from index 3 goes to 0, and
		// moving back from 0 goes to 3. The item shown is the one the list already holds for that
		// page, and itemIndex is looked up again by that name.
		if (c == this.pageSpinner) {
			switch (actionState) {
			case 1:
				if (this.pageIndex >= this.pages.length - 1) {
					category = this.pages[this.pageIndex = 0];
				} else {
					category = this.pages[++this.pageIndex];
				}

				clothing = this.pages[this.pageIndex].getItems();
				this.valueField.setText(this.findItemName(category.getId()));
				this.pageSpinner.setText(category.getName());
				this.itemIndex = this.pages[this.pageIndex].indexOfName(this.findItemName(category.getId()));
				// Rewrites the list entry for the new page with its current item, so the status
				// reflects that page's choice.
				selection = this.itemStatus(this.pages[this.pageIndex].getId());
				if(selection.equals("0") || selection == null) {
					this.statusText.setText(new StringBuffer().append(Strings.get(Strings.STATUS_LABEL))
							.append(Strings.get(Strings.STATUS_NONE)).toString());
				} else {
					this.statusText.setText(new StringBuffer().append(Strings.get(Strings.STATUS_LABEL))
							.append(selection).append(" ").append(clothing[this.itemIndex].getLabel()).toString());
				}
				this.refreshItems();
				((Canvas) GameLoader.canvas).repaint();
				return;
			case 2:
				if (this.pageIndex <= 0) {
					category = this.pages[this.pageIndex = this.pages.length - 1];
				} else {
					category = this.pages[--this.pageIndex];
				}

				clothing = this.pages[this.pageIndex].getItems();
				this.valueField.setText(this.findItemName(category.getId()));
				this.pageSpinner.setText(category.getName());
				this.itemIndex = this.pages[this.pageIndex].indexOfName(this.findItemName(category.getId()));
				selection = this.itemStatus(this.pages[this.pageIndex].getId());
				if(selection.equals("0") || selection == null) {
					this.statusText.setText(new StringBuffer().append(Strings.get(Strings.STATUS_LABEL))
							.append(Strings.get(Strings.STATUS_NONE)).toString());
				} else {
					this.statusText.setText(new StringBuffer().append(Strings.get(Strings.STATUS_LABEL))
							.append(selection).append(" ").append(clothing[this.itemIndex].getLabel()).toString());
				}
				this.refreshItems();
				((Canvas) GameLoader.canvas).repaint();
				return;
			}
		} else {
			// Events from any other spinner step the item. Action states other than 1 and 2 are
			// ignored.
			switch (actionState) {
			case 1:
				this.advanceItem();
				return;
			case 2:
				this.retreatItem();
				return;
			}
		}
	}

	/**
	 * Does nothing to the item while busy is set or while the page is still waiting for items from
	 * the server. It always clears busy and repaints.
	 */
	public final void advanceItem() {
		if (!this.busy) {
			// Set before the page check, so the direction is recorded even when the step turns
			// into a server fetch.
			forward = true;
			if (!this.promptUnfinished()) {
				ItemData[] clothing = this.pages[this.pageIndex].getItems();
				// itemIndex is looked up again by title against the page's current item array
				// before stepping. Stepping wraps from the last item to 0.
				this.itemIndex = this.pages[this.pageIndex].indexOfName(clothing[this.itemIndex].getTitle());
				if (this.itemIndex >= clothing.length - 1) {
					this.itemIndex = 0;
				} else {
					this.itemIndex++;
				}

				this.valueField.setText(clothing[this.itemIndex].getTitle());
				String status;
				if(!(status = this.itemStatus(this.pages[this.pageIndex].getId())).equals("0") && status != null) {
					this.statusText.setText(new StringBuffer().append(Strings.get(Strings.STATUS_LABEL))
							.append(status).append(" ").append(clothing[this.itemIndex].getLabel()).toString());
				} else {
					this.statusText.setText(new StringBuffer().append(Strings.get(Strings.STATUS_LABEL))
							.append(Strings.get(Strings.STATUS_NONE)).toString());
				}
				// The total is the sum of weights over the list after itemStatus has replaced this
				// page's entry.
				this.count = this.itemList.sumWeights();
				this.summaryText.setText(new StringBuffer().append(Strings.get(Strings.TOTAL_LABEL))
						.append(" ").append(this.count).append(" ").append(clothing[this.itemIndex].getLabel()).toString());
				// Each step disables at most one page, so the number of enabled pages drops by one
				// per step once it exceeds three.
				if (this.indexOfListItem() > 3) {
					this.jumpToNearest();
				}
			}
		}

		this.busy = false;
		this.refreshItems();
		((Canvas) GameLoader.canvas).repaint();
	}

	/**
	 * Mirrors advanceItem, stepping backwards; at index 0 it wraps to the last item.
	 */
	public final void retreatItem() {

		if (!this.busy) {
			forward = false;
			if (!this.promptUnfinished()) {
				ItemData[] clothing = this.pages[this.pageIndex].getItems();
				this.itemIndex = this.pages[this.pageIndex].indexOfName(clothing[this.itemIndex].getTitle());
				if (this.itemIndex <= 0) {
					this.itemIndex = clothing.length - 1;
				} else {
					this.itemIndex--;
				}

				this.valueField.setText(clothing[this.itemIndex].getTitle());
				String status;
				if(!(status = this.itemStatus(this.pages[this.pageIndex].getId())).equals("0") && status != null) {
					this.statusText.setText(new StringBuffer().append(Strings.get(Strings.STATUS_LABEL))
							.append(status).append(" ").append(clothing[this.itemIndex].getLabel()).toString());
				} else {
					this.statusText.setText(new StringBuffer().append(Strings.get(Strings.STATUS_LABEL))
							.append(Strings.get(Strings.STATUS_NONE)).toString());
				}
				this.count = this.itemList.sumWeights();
				this.summaryText.setText(new StringBuffer().append(Strings.get(Strings.TOTAL_LABEL))
						.append(" ").append(this.count).append(" ").append(clothing[this.itemIndex].getLabel()).toString());
				if (this.indexOfListItem() > 3) {
					this.jumpToNearest();
				}
			}
		}

		this.busy = false;
		this.refreshItems();
		((Canvas) GameLoader.canvas).repaint();
	}

	// Counts the pages that are currently enabled
	private int indexOfListItem() {
		int a_startingPosition = 0;
		for (int q = 0; q < this.pages.length; q++) {
			if (this.pages[q].isEnabled()) {
				a_startingPosition++;
			}
		}

		return a_startingPosition;
	}

	// Keeps only the item shown in the list for this page and disables the page
	private void replacePage(int theLPicked) {
		// The list entry for this page is found by matching getHeight2 to the page id, and its
		// getWidth2 gives the item id to keep.
		ItemData[] newWrapper = new ItemData[1];
		int URL_SEPARATORS, dkPos = -1;
		URL_SEPARATORS = this.pages[theLPicked].getId();
		for (int y = 0; y < this.itemList.size(); y++) {
			SpriteWrapper dkTemp = (SpriteWrapper) this.itemList.getItems()
					.elementAt(y);
			if (URL_SEPARATORS == dkTemp.getHeight2()) {
				dkPos = dkTemp.getWidth2();
				break;
			}
		}

		URL_SEPARATORS = dkPos;
		int a_itemIndex = this.pages[theLPicked].indexOfId(URL_SEPARATORS);
		newWrapper[0] = this.pages[theLPicked].getItem(a_itemIndex);
		this.pages[theLPicked].setItems(null);
		this.pages[theLPicked].setItems(newWrapper);
		this.pages[theLPicked].setEnabled(false);
	}

	/**
	 * Only newClothing[0] is used. It replaces the page with the same id and enables it, and if no
	 * page has that id, nothing changes.
	 */
	public final void updatePage(Category[] newClothing) {
		for (int l = 0; l < this.pages.length; l++) {
			if (this.pages[l].getId() == newClothing[0].getId()) {
				this.pages[l] = newClothing[0];
				this.pages[l].setEnabled(true);
				return;
			}
		}
	}

	/**
	 * A disabled page holds only one item, so stepping on it first requests the full item group
	 * from the server by page id and reports true.
	 */
	public final boolean promptUnfinished() {
		if (!this.pages[this.pageIndex].isEnabled()) {
			(new GameServerClient())
					.fetchAvatarGroupItems(this.pages[this.pageIndex].getId());
			return true;
		} else {
			return false;
		}
	}

	public final boolean isForward() {
		return forward;
	}

	/**
	 * Builds fresh parameters from the list on every key or pointer event, so the info label
	 * always carries the current selection.
	 */
	private void updateSession() {
		Params currentState = new Params();
		currentState.putAll(this.itemList.toMap());
		this.infoLabel.setParams(currentState);
	}

	// Disables whichever of the outermost enabled pages lies farther from the current page
	private void jumpToNearest() {
		boolean done = false;
		int a_category = 0;
		int b_category = 0;
		while (!done) {
			// b_category is the last enabled page above index 0, and a_category is the first
			// enabled page below the last index; each stays 0 when none is found.
			for (int l = this.pages.length - 1; l > 0; l--) {
				if (this.pages[l].isEnabled()) {
					b_category = l;
					break;
				}
			}

			for (int l = 0; l < this.pages.length - 1; l++) {
				if (this.pages[l].isEnabled()) {
					a_category = l;
					break;
				}
			}

			// With pageIndex 2 and pages 0 to 5 enabled, page 5 is 3 away and page 0 is 2 away, so
			// page 5 is disabled. On a tie, the lower page is disabled.
			if (Math.abs(b_category - this.pageIndex) > Math.abs(a_category - this.pageIndex)) {
				done = true;
				this.replacePage(b_category);
			} else {
				done = true;
				this.replacePage(a_category);
			}
		}
	}
}
