/*
 * Screen listing items in a paged list under a title bar and a hint label, with a status carousel
 * at the bottom and a notice shown when no items load. The constructor builds the widgets and
 * loads the list, and the first paint runs a one-time carousel sequence. Keys go to the focused
 * widget before the screen's own handling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import common.GameLoader;

public final class ListScreen extends WidgetContainer implements ActionListener {
    private ItemCarousel statusBar;
    private boolean firstDraw;
    private PagedListScreen itemList;
    private ScrollableText emptyNotice;

    /**
     * Clears shared game data before loading. emptyNotice is created only when the loaded list is
     * empty, so widgets[3] is null otherwise; focus is advanced twice before the first paint.
     */
    public ListScreen(String selection, String filter) {
        this.statusBar = null;
        this.firstDraw = true;
        this.itemList = null;
        this.emptyNotice = null;
        GameLoader.gameData.reset();
        Component2 titleBar = new TextBar(Strings.get(Strings.listTitle));
        this.itemList = new PagedListScreen(this);
        this.itemList.setPosition(0, titleBar.getBottom());
        this.itemList.setSize(Layout.screenWidth, Layout.listHeight);
        this.itemList.loadSelection(selection, filter);
        this.itemList.setLayoutPending(true);
        if (this.itemList.getItems().length == 0) {
            this.emptyNotice = new ScrollableText(Strings.get(Strings.noItems), ((byte)3), Layout.emptyWidth);
            this.emptyNotice.setPosition(Layout.emptyX, Layout.emptyY);
            this.emptyNotice.setFocusable(false);
        }

        TextLabel header = new TextLabel(Strings.get(Strings.listHint));
        header.fitText();
        this.statusBar = new ItemCarousel(100, 16);
        this.statusBar.setPosition(0, Layout.screenHeight - this.statusBar.getHeight());
        Component2[] widgets = new Component2[5];
        widgets[0] = titleBar;
        widgets[1] = header;
        widgets[2] = this.itemList;
        widgets[3] = this.emptyNotice;
        widgets[4] = this.statusBar;
        this.items = widgets;
        this.focusNext();
        this.focusNext();
    }

    public final void paint(Graphics g) {
        // On the first paint only, this reveals the empty notice when there are no items, marks
        // the carousel busy and jumps it ahead, paints, then swipes it left. Later paints just
        // draw the widgets.
        if(this.firstDraw) {
            if(this.itemList.getItems().length == 0) {
                this.emptyNotice.setVisible(true);
            }

            this.statusBar.markBusy(true);
            this.statusBar.jumpAhead();
            this.paintItems(g);
            this.statusBar.swipeLeft();
            this.firstDraw = false;
            return;
        }

        this.paintItems(g);
    }

    public final void handleKey(int keyCode) {
        int state = this.statusBar.getState();
        // Keys are handled only while the status bar is idle and the focused widget ignores them
        if(state == 0) {
            if((this.items[this.focusIndex].handleKey(keyCode))) {
                return;
            }

            // Codes -1004 and -1005 both move focus on, first resetting the list selection to
            // index 0 when the list is not on its first page. Codes -1002 and -1003 first swipe a
            // busy carousel left.
            if(keyCode == -1004) {
                if(this.itemList.isFirstPage()) {
                    this.focusNext();
                }
                else {
                    this.itemList.setSelectedIndex(0);
                    this.focusNext();
                }
            }

            if(keyCode == -1005) {
                if(this.itemList.isFirstPage()) {
                    this.focusNext();
                }
                else {
                    this.itemList.setSelectedIndex(0);
                    this.focusNext();
                }
            }

            if(keyCode == -1002) {
                if(this.statusBar.isBusy()) {
                    this.statusBar.swipeLeft();
                }

                this.focusNext();
            }

            if(keyCode == -1003) {
                if(this.statusBar.isBusy()) {
                    this.statusBar.swipeLeft();
                }

                this.focusNext();
            }
        }
    }

    /**
     * hasCursor, isDone and isFinished report the list's next-page, previous-page and
     * multiple-page state respectively.
     */
    public final boolean hasCursor() {
        return this.itemList.hasNextPage();
    }

    public final boolean isDone() {
        return this.itemList.hasPreviousPage();
    }

    public final boolean isFinished() {
        return this.itemList.hasMultiplePages();
    }
}
