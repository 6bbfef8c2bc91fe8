/*
 * Builds the main menu screen after loading the main and card images. It lays out a backdrop,
 * subtitle, icon, title, paged list, an info box used only when the list is empty, a soft-key
 * dialog and a bottom carousel, and registers them in a fixed order. Painting handles the first
 * frame separately inside the carousel's startScroll and slideBack calls. Keys go to the focused
 * item first; when it declines them, the screen uses -1004 to -1002 to move focus. Countdown-timer
 * audio is released on key -1006 and when the screen hides.
 */
package unnamed;

import common.GameLoader;
import javax.microedition.lcdui.Graphics;

public final class MainScreen extends ItemContainer
        implements Checkable {
    private CarouselScreen progressBar = null;
    private boolean firstFrame = true;
    private PagedListScreen menu = null;
    private ScrollableTextBox infoText = null;
    private Dialog softKeys = null;
    private CountdownTimer soundPlayer = null;
    private String playerName = null;
    private boolean paused = false;

    public MainScreen(ItemList list, Params params) {
        // If the visibility flag is set, clears the second country flag and resets the visibility
        // flag before the images load.
        if (GameLoader.gameState.visibleFlag) {
            GameLoader.gameState.countryFlagB = null;
            GameLoader.gameState.visibleFlag = false;
        }

        GameLoader.gameState.loadMainImages();
        GameLoader.gameState.loadCardImages();

        Backdrop backdrop = new Backdrop(Strings.getString(Strings.MAIN_TITLE));

        if (params != null) {
            playerName = params.getString(Params.GAME_TYPE);
        }

        // The settings come from params, which may be null here; the player name stays null in
        // that case.
        soundPlayer = new CountdownTimer(10, 10, 4);
        soundPlayer.setSettings(params);

        menu = new PagedListScreen(this);
        menu.setXAndHeight(0, Layout.MENU_Y);
        menu.setPosition(Layout.SCREEN_WIDTH, Layout.MENU_HEIGHT);
        menu.setCategory(list, playerName);
        menu.showPage(true);

        ImageItem icon1 = new ImageItem(ImageLoader.loadImage(ImageLoader.BACKGROUND));
        // Half the icon size plus one. With ICON_SIZE 20 this is 11, so the icon sits at x 16.
        int iconOffset = Layout.ICON_SIZE / 2 + 1;
        icon1.setVisible(false);
        icon1.setFocused(false);
        icon1.setXAndHeight(iconOffset + 5, Layout.TEXT_Y - 3);

        Component title = new TextLabel(menu.getTitle());
        title.setVisible(false);
        // Places the title just right of the icon image, with the icon gap and the same offset.
        title.setXAndHeight(icon1.getImage().getWidth() + Layout.ICON_GAP + iconOffset, Layout.TEXT_Y);

        TextLabel subtitle = new TextLabel(Strings.getString(Strings.MAIN_SUBTITLE));
        subtitle.setVisible(false);

        // Wide screens truncate the subtitle and keep its position. Narrower ones centre it
        // between the title's right edge and the screen edge: width 240, subtitle 80, title right
        // 100 gives x = (240 - 80 + 100) / 2 = 130.
        if (Layout.SCREEN_WIDTH >= 360) {
            subtitle.truncateText();
        } else {
            int subtitleX = (Layout.SCREEN_WIDTH - subtitle.getWidth() + title.getRight()) / 2;
            subtitle.setXAndHeight(subtitleX, Layout.TEXT_Y);
        }

        // infoText stays null when the list has entries. That leaves a null slot in setItems, and
        // paint only touches infoText in the empty case.
        if (menu.getItems().length == 0) {
            infoText = new ScrollableTextBox(Strings.getString(Strings.NO_ENTRIES), (byte) 3, Layout.INFO_HEIGHT);
            infoText.setXAndHeight(Layout.INFO_X, Layout.INFO_Y);
            infoText.setVisible(false);

            menu.setVisible(false);
        }

        progressBar = new CarouselScreen(100, 5);
        progressBar.setXAndHeight(0, Layout.SCREEN_HEIGHT - progressBar.getHeight());

        softKeys = new Dialog(Strings.getString(Strings.SOFT_KEY_TEXT), 4, Layout.DIALOG_HEIGHT, false);
        // Stacks the soft keys 12 pixels above the carousel, centred horizontally.
        softKeys.setXAndHeight(BaseScreen2.getCenterX(), Layout.SCREEN_HEIGHT - progressBar.getHeight() - softKeys.getHeight() - 12);

        // Order matters: paint tests index 0, the backdrop, and onKey routes keys to the item at
        // the current index.
        setItems(new Component[]{
                backdrop, subtitle, icon1, title, menu, infoText, softKeys, progressBar
        });

        focusNext();
        focusNext();
    }

    public final void paint(Graphics g) {
        // The first frame is painted between startScroll and slideBack and returns early. The full
        // enabling below starts from the second frame. The strip under the header bar, down to
        // the list, is cleared with the header.
        if (getItems()[0].isEnabled()) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, Layout.SCREEN_WIDTH, Layout.MENU_Y);
        }
        if (firstFrame) {
            if (menu.getItems().length == 0) {
                infoText.setEnabled(true);
            }

            progressBar.startScroll();
            paintItems(g);
            progressBar.slideBack();

            firstFrame = false;
            return;
        }

        // In the empty-list case, the menu, info box and carousel are re-enabled on every frame
        // after the first.
        if (menu.getItems().length == 0) {
            menu.setEnabled(true);
            infoText.setEnabled(true);
            progressBar.setEnabled(true);
        }

        if (softKeys != null) {
            softKeys.setEnabled(true);
        }

        paintItems(g);
    }

    public final void onKey(int keyCode) {
        if (keyCode == -1006) {
            releaseAudio();
        }

        int state = progressBar.getState();
        // Acts only while the carousel state is 0 and the focused item has not consumed the key.
        if (state == 0 && !getItems()[getCurrentIndex()].handleKey(keyCode)) {
            if (keyCode == -1004) {
                menu.lookupScrollBar();
                focusNext();
            }

            if (keyCode == -1005) {
                menu.lookupScrollBar();
                focusNext();
            }

            // -1002 and -1003 move focus only while the carousel is moving, after sliding it back.
            if (keyCode == -1002 && progressBar.isMoving()) {
                progressBar.slideBack();
                focusNext();
            }

            if (keyCode == -1003 && progressBar.isMoving()) {
                progressBar.slideBack();
                focusNext();
            }
        }
    }

    /**
     * Synchronized so the key path and onHide cannot both stop the timer. Nulling it makes later
     * calls do nothing.
     */
    private synchronized void releaseAudio() {
        if (soundPlayer != null && soundPlayer.isRunning()) {
            soundPlayer.setMode(0);
            soundPlayer.setRunning(false);
            soundPlayer = null;
        }
    }

    public final void onHide() {
        releaseAudio();
    }

    /**
     * The three scroll queries all delegate to the paged list.
     */
    public final boolean canScrollDown() {
        return menu.canScrollDown();
    }

    public final boolean canScrollUp() {
        return menu.canScrollUp();
    }

    public final boolean canScroll() {
        return menu.canScroll();
    }

    public final boolean onPointerPressed(int x, int y) {
        return super.onPointerPressed(x, y);
    }

    /**
     * Drops the text items when the screen closes.
     */
    public final void onClose() {
        removeTextItems();
    }
}
