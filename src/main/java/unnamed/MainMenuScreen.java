/*
 * Main menu screen: a splash backdrop, an info label, a paged list of game entries below the
 * backdrop and a carousel strip along the bottom edge. When the list is empty, a hidden notice is
 * created and is enabled on the first paint. After that first paint, keys reach the menu logic
 * only while the carousel is in state 0 and the focused item declines them, and scroll queries are
 * passed to the list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import common.GameLoader;

public final class MainMenuScreen extends ItemContainer implements Checkable
{
    private CarouselScreen scrollBar;
    private boolean firstDraw;
    private PagedListScreen mainList;
    private ScrollableTextBox emptyNotice;
    
    public MainMenuScreen(GameEntry entries[], String test)
    {
        scrollBar = null;
        firstDraw = true;
        mainList = null;
        emptyNotice = null;
        GameLoader.gameState.clear();
		Component p1 = new Backdrop(Strings.get(Strings.SPLASH_TEXT));
        mainList = new PagedListScreen(this);
        mainList.setXAndHeight(0, p1.getBottom()); // top margin for the list
        mainList.setPosition(Layout.screenWidth, Layout.listHeight);
        mainList.setSearchResults(entries, test);
        mainList.showPage(true);
        // With entries present, emptyNotice stays null and the item array below holds null in that
        // slot; paint checks the list length before touching it.
        if (mainList.getItems().length == 0) {
            emptyNotice = new ScrollableTextBox(Strings.get(Strings.EMPTY_NOTICE), (byte)3, Layout.emptyNoticeWidth);
            emptyNotice.setXAndHeight(Layout.noticeX, Layout.noticeY);
            emptyNotice.setVisible(false);
        }
        TextLabel p2 = new TextLabel(Strings.get(Strings.INFO));
        p2.truncateText();
        scrollBar = new CarouselScreen(100, 16);
        // Pins the carousel to the bottom by subtracting its own height from the screen height.
        scrollBar.setXAndHeight(0, Layout.screenHeight - scrollBar.getHeight());
        setItems(new Component[] {
            p1, p2, mainList, emptyNotice, scrollBar
        });
        focusNext();
        focusNext();
    }
    
    public final void paint(Graphics g)
    {
        // The first paint starts the carousel scroll, paints once and slides it back. Later paints
        // only draw the items. The strip under the header bar, down to the list, is cleared with
        // the header.
        if (getItems()[0].isEnabled()) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, Layout.screenWidth, Layout.listRowTop);
        }
        if(firstDraw)
        {
            if (mainList.getItems().length == 0)
            {
                ScrollableTextBox status = emptyNotice;
                status.setEnabled(true);
            }
            scrollBar.setMoving(true);
            scrollBar.startScroll();
            paintItems(g);
            scrollBar.slideBack();
            firstDraw = false;
        } 
        else
        {
            paintItems(g);
        }
    }
    
    public final void onKey(int i)
    {
        int state = scrollBar.getState();
        // Nothing happens while the carousel is in any other state, or when the focused item
        // handles the key itself.
        if (state == 0 && !getItems()[getCurrentIndex()].handleKey(i))
        {
            // This code and the next get the same handling: a non-empty list is reset to its first
            // row before focus moves on, and an empty list just passes focus.
            if(i == 0xfffffc14) 
            {
                if(mainList.getItems().length == 0)
                    focusNext();
                else
                {
                    mainList.setSelectedIndex(0);
                    focusNext();
                }
            }
            if(i == 0xfffffc13)
            {
                if(mainList.getItems().length == 0)
                    focusNext();
                else
                {
                    mainList.setSelectedIndex(0);
                    focusNext();
                }
            }
            // This code and the next slide back a moving carousel first, then move focus on,
            // whatever the list holds.
            if(i == 0xfffffc16)
            {
                if(scrollBar.isMoving())
                    scrollBar.slideBack();
                focusNext();
            } 
            if(i == 0xfffffc15)
            {
                if(scrollBar.isMoving())
                    scrollBar.slideBack();
                focusNext();
            }
        }
    }
    
    public final boolean canScrollDown()
    {
        return mainList.canScrollDown();
    }
    
    public final boolean canScrollUp()
    {
        return mainList.canScrollUp();
    }
    
    public final boolean canScroll()
    {
        return mainList.canScroll();
    }
}
