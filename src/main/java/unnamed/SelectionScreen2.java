/*
 * Shows one page of wall entries and loads the neighbouring pages on request. It tracks the page
 * through index, count and total, taken from each PostsData as its move index, its entry count and
 * its score. accept covers the screen with a PopupView and asks the server for the previous or
 * next page, with this screen as listener. The reply comes back through onItemChosen, which fills
 * the list, selects the last or first row by direction and restores this screen. An empty page
 * sets atEnd, which stops paging, moves focus to the tip panel and enables the button.
 */
package unnamed;

import common.GameLoader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Paged wall list screen. Requests earlier and later pages from the server
 * by itself.
 *
 * @see unnamed.CarouselScreen
 * @see unnamed.PagedListScreen
 * @see unnamed.PostsData
 */
public final class SelectionScreen2 extends ItemContainer implements Callback, SelectionListener, Checkable {

    private ScrollableTextBox nextButton;
    private boolean movingBack;
    /**
     * Set when the last applied page had no entries; while it is set, both scroll directions are
     * blocked.
     */
    private boolean atEnd;
    /**
     * True after asking for earlier entries, so the incoming page selects its last row instead of
     * its first.
     */
    private boolean reverse;
    private int count;
    private int total;
    private int index;
    private PagedListScreen listView;
    private CarouselScreen tipPanel;
    /**
     * True until the first paint, which clears the screen and starts the tip panel.
     */
    private boolean firstPaint;

    public SelectionScreen2(PostsData data) {

        movingBack = false;
        atEnd = false;
        reverse = false;
        count = 0;
        total = 0;
        index = -1;
        firstPaint = true;

        // determine entries count, list of entries is contained in "data"
        index = data.getMoveIndex();
        count = data.getEntries().length;

        Backdrop bg = new Backdrop(Strings.get(Strings.WALL_BACKDROP));
        TextLabel label = new TextLabel(Strings.get(Strings.WALL_LABEL));
        label.truncateText();
        listView = new PagedListScreen(this);
        listView.setXAndHeight(0, Layout.wallListY);
        listView.setPosition(Layout.screenWidth, Layout.wallListHeight);
        tipPanel = new CarouselScreen(100, 34);
        tipPanel.setXAndHeight(0, Layout.screenHeight - tipPanel.getHeight());
        nextButton = new ScrollableTextBox(Strings.get(Strings.WALL_BUTTON), (byte) 3, Layout.wallButtonWidth);
        nextButton.setXAndHeight(Layout.wallButtonX, Layout.wallButtonY);
        nextButton.setVisible(false);
        this.setItems(new Component[]{bg, label, listView, nextButton, tipPanel});
        this.selectItem(listView);
        // applyState also sets total and chooses between the list and the tip panel, so it runs
        // only after every component exists.
        applyState(data);
    }

    public final void onPause() {
        GameLoader.gameState.releaseDetailImages();
    }

    /**
     * b true requests earlier entries and b false later ones; the result tells whether a request
     * was sent. With wallPageSize 10, index 25 moving up starts at 15, index 4 clamps to 0, and
     * index 20 with count 10 moving down starts at 30.
     */
    public final boolean accept(boolean b) {

        boolean status;

        status = false;
        int start = 0;
        if (b &&
                canScrollUp()) {
            start = index - Layout.wallPageSize;
            if (start < 0) {
                start = 0;
            }
            status = true;
            reverse = true;
        } else if ((!b) &&
                canScrollDown()) {
            start = index + count;
            status = true;
            reverse = false;
        }
        if (status) {
            GameServerClient ls = new GameServerClient();

            GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
            GameLoader.canvas.repaintNow();
            ls.getWall(this, start, Layout.wallPageSize);
        }

        return status;
    }

    public final boolean canScrollUp() {

        boolean status;

        status = false;
        if ((!atEnd) &&
                (index > 0)) {
            status = true;
        }

        return status;
    }

    public final boolean canScroll() {
        return ((((!atEnd) &&
                canScrollDown())) ||
                ((canScrollUp())));
    }

    /**
     * True only while later entries exist: with index 20 and count 10 it is false for total 30 and
     * true for total 31.
     */
    public final boolean canScrollDown() {

        boolean status;

        status = false;
        if ((!atEnd) &&
                ((index + count) < total)) {
            status = true;
        }

        return status;
    }

    public final void onItemChosen(OwnerHolder container) {

        if (container instanceof PostsData) {
            applyState((PostsData) container);
            this.refreshItems();
            // The screen is restored only if the popup is still current, so a reply does not
            // replace whatever other screen is showing.
            if (GameLoader.canvas.getCurrentScreen() instanceof PopupView) {
                GameLoader.canvas.setScreen(this);
                GameLoader.canvas.repaintNow();
            }
            index = ((PostsData) container).getMoveIndex();
            count = ((PostsData) container).getEntries().length;
            total = ((PostsData) container).getScore();
        }
    }

    /**
     * After the container's own key handling, keys -1002 and -1003 move focus to the tip panel
     * unless it already has it, sliding the panel back first if it is moving.
     */
    public final void onKey(int virtualKey) {

        super.onKey(virtualKey);

        if ((getCurrentItem() != tipPanel) &&
                ((virtualKey == -1002) ||
                (virtualKey == -1003))) {
            if (tipPanel.isMoving()) {

                tipPanel.slideBack();
            }

            selectItem(tipPanel);
        }
    }

    /**
     * Loads a page of results into the list.
     *
     * @param data Page of entries.
     */
    private void applyState(PostsData data) {

        // fill list
        listView.setPhotos(data.getEntries(), data.getLevel());

        if (listView.getItemCount() > 0) {
            atEnd = false;
            if (reverse) {
                listView.setSelectedIndex(listView.getItemCount() - 1);
            } else {
                listView.setSelectedIndex(0);
            }
            listView.setEnabled(true);
            selectItem(listView);
        } else {
            atEnd = true;
            selectItem(tipPanel);
        }
        index = data.getMoveIndex();
        count = data.getEntries().length;
        total = data.getScore();
        ((Canvas) GameLoader.canvas).repaint();
    }

    /**
     * Enables the button only when the list is empty, starts the tip panel
     * scrolling on the first paint, then renders the items.
     *
     * @param g Graphics context.
     */
    public final void paint(Graphics g) {

        if (atEnd) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        // Only the first paint clears the whole screen to white and starts the tip panel
        // scrolling; later paints only draw the items.
        if (firstPaint) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, Layout.screenWidth, Layout.screenHeight);
            tipPanel.setMoving(true);
            tipPanel.startScroll();
            paintItems(g);
            firstPaint = false;
        } else {

            paintItems(g);
        }
    }
}
