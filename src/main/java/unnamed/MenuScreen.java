/*
 * Builds a screen of seven slots from two numbers: backdrop, logo, centered total, hidden text
 * box, primary button, optional secondary button and a bottom carousel. paint runs a one-time
 * carousel startScroll and slideBack around the first item paint. onKey moves focus or returns to
 * the carousel only when the carousel state is 0 and the focused item declined the key, and each
 * focus change reactivates items and repaints.
 */
package unnamed;

import common.GameLoader;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends ItemContainer {
    private CarouselScreen menu = null;
    private boolean firstDraw = true;
    private ImageItem background = null;
    private ScrollableTextBox title = null;
    private ActionPanel okButton = null;
    private ActionPanel extraButton = null;

    public MenuScreen(int firstValue, int secondValue) {
        // Both numbers become strings for the text box and are parsed back for the sum: 3 and 4
        // give a total of 7 between prefix and suffix.
        String first = firstValue + "";
        String second = secondValue + "";
        GameLoader.gameState.reset();
        Backdrop backdrop = new Backdrop(Strings.get(Strings.SPLASH_TITLE));
        TextLabel total;
        (total = new TextLabel(Strings.get(Strings.SCORE_PREFIX) + (Integer.parseInt(first) + Integer.parseInt(second)) + Strings.get(Strings.SCORE_SUFFIX))).setXAndHeight((Layout.SCREEN_WIDTH - total.getWidth()) / 2, Layout.TITLE_Y);
        this.background = new ImageItem(ImageLoader.getImage(ImageLoader.LOGO));
        this.background.setXAndHeight(Layout.BACKGROUND_X, Layout.BACKGROUND_Y);
        this.background.setHeight(this.background.getImage().getHeight());
        String text = Strings.get(Strings.PLAYER_PREFIX) + first + Strings.get(Strings.PLAYER_SEPARATOR) + second;
        this.title = new ScrollableTextBox(text, (byte)1, Layout.TEXT_WIDTH);
        this.title.setXAndHeight(Layout.TEXT_X, Layout.CARD_Y);
        // Though hidden, the text box still supplies getRight for button placement.
        this.title.setVisible(false);
        this.title.setLineSpacing(Layout.TEXT_LINE_SPACING);
        this.menu = new CarouselScreen(101, 7);
        // Bottom-aligned: y is SCREEN_HEIGHT minus the carousel height.
        this.menu.setXAndHeight(0, Layout.SCREEN_HEIGHT - this.menu.getHeight());
        this.menu.setVisible(true);
        this.okButton = new ActionPanel(Strings.get(Strings.PRIMARY_BUTTON), 71);
        // Width is the label's style-3 text width plus 7; x is the text box's right edge.
        int buttonWidth = MathUtil.measureString(Strings.get(Strings.PRIMARY_BUTTON), (byte)3) + 7;
        this.okButton.setWidth(buttonWidth);
        this.okButton.setHeight(Layout.BUTTON_HEIGHT);
        this.okButton.setXAndHeight(this.title.getRight(), Layout.BUTTON_Y);
        this.okButton.hideBackground(true);
        // The secondary button exists only when GameLoader.skipLoad is true.
        if (GameLoader.skipLoad) {
            this.extraButton = new ActionPanel(Strings.get(Strings.SECONDARY_BUTTON), 73);
            buttonWidth = MathUtil.measureString(Strings.get(Strings.SECONDARY_BUTTON), (byte)3) + 7;
            this.extraButton.setWidth(buttonWidth);
            this.extraButton.setHeight(Layout.BUTTON_HEIGHT);
            int right = this.title.getRight();
            int y = Layout.EXTRA_BUTTON_Y;
            this.extraButton.setXAndHeight(right, y);
            this.extraButton.hideBackground(true);
        }

        Component[] items;
        (items = new Component[7])[0] = backdrop;
        items[1] = this.background;
        items[2] = total;
        items[3] = this.title;
        items[4] = this.okButton;
        items[5] = this.extraButton;
        items[6] = this.menu;
        this.setItems(items);
        this.focusPrevious();
    }

    public final void paint(Graphics graphics) {
        // When the logo item is enabled, the whole screen is filled with one color first.
        if (this.background.isEnabled()) {
            this.resetClip(graphics);
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);
        }

        // First paint only: fills from CONTENT_TOP down, then paints items between carousel
        // startScroll and slideBack.
        if (this.firstDraw) {
            graphics.setColor(16777215);
            graphics.fillRect(0, Layout.CONTENT_TOP, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);
            this.menu.startScroll();
            this.paintItems(graphics);
            this.menu.slideBack();
            this.firstDraw = false;
        } else {
            this.paintItems(graphics);
        }
    }

    public final void onKey(int key) {
        int state = this.menu.getState();
        // -1004 and -1005 slide the carousel and move focus forward or back; -1002 and -1003 both
        // unfocus the current item and jump to the last one, the carousel, sliding it back if it
        // is moving.
        if (state == 0 && !this.getItems()[this.getCurrentIndex()].handleKey(key)) {
            if (key == -1004) {
                this.menu.slideLeft();
                this.focusNext();
                GameLoader.canvas.activateItems();
            }

            if (key == -1005) {
                this.menu.slideLeft();
                this.focusPrevious();
                GameLoader.canvas.activateItems();
            }

            if (key == -1002) {
                this.getItems()[this.getCurrentIndex()].setFocused(false);
                this.setCurrentIndex(this.getItems().length - 1);
                if (this.menu.isMoving()) {
                    this.menu.slideBack();
                }
            }

            if (key == -1003) {
                this.getItems()[this.getCurrentIndex()].setFocused(false);
                this.setCurrentIndex(this.getItems().length - 1);
                if (this.menu.isMoving()) {
                    this.menu.slideBack();
                }
            }
        }

    }

    protected final void setCurrent(int index) {
        // Each focus change also reactivates canvas items and requests a repaint.
        super.setCurrent(index);
        GameLoader.canvas.activateItems();
        ((Canvas)GameLoader.canvas).repaint();
    }
}
