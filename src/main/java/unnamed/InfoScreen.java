/*
 * Builds and runs a full-screen message page whose layout depends on an integer mode. Mode 7 shows
 * OK and Cancel buttons, mode 5 shows one OK button, and every other mode shows a hint bar, with
 * separate configurations for modes 3 and 4. The constructor creates all the widgets. paint draws
 * the white background and frame before the widgets, and onKey either moves focus among the
 * buttons or drives the hint bar. paint keeps requesting repaints while the text box scrolls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import common.GameLoader;
import common.GraphicsHelper;

/** Represents the main message screen. */
public final class InfoScreen extends ItemContainer
        implements Checkable {
    /** Hint bar */
    private CarouselScreen hintBar = null;

    /** Whether the first frame is still to be painted. */
    private boolean firstFrame = true;

    /** The content field. */
    private ScrollableTextBox dialogBox = null;

    /** The header text. */
    private Backdrop titleLabel = null;

    /** The OK button. */
    private ActionPanel okButton = null;

    /** The Cancel button. */
    private ActionPanel cancelButton = null;

    /** The operating mode. */
    private int mode = 0;

    /** Constructs a new <tt>InfoScreen</tt> instance. */
    public InfoScreen(int type, Params props) {
        mode = type;

        // Releases game state and cached images before anything is built, so the page is laid out
        // without the game's resources held.
        GameLoader.gameState.releaseAll();
        ImageLoader.clear();

        String title = null, body = null;

        // Mode 0 uses the start strings, and every other mode begins with the message strings,
        // which modes 7 and 5 replace later.
        switch (mode) {
            case 0:
                title = Strings.get(Strings.START_TITLE);
                body = Strings.get(Strings.START_SUBTITLE);
                break;
            case 5:
            default:
                title = Strings.get(Strings.MESSAGE_TITLE);
                body = Strings.get(Strings.MESSAGE_SUBTITLE);
                break;
        }

        titleLabel = new Backdrop(title);
        TextLabel tlb = new TextLabel(body);
        // Centers the subtitle horizontally: on a 240 px screen a 100 px label goes at x = 70. The
        // centering is repeated after each setText because the label's width changes.
        tlb.setXAndHeight((Layout.screenWidth - tlb.getWidth())/2, Layout.subtitleY);

        String content = null;

        if (props != null) {
            content = props.getString(Params.TEXT);
        }

        // Without a TEXT parameter, the default message is assembled and its placeholders are
        // filled from the number of entries on the screen stack.
        if (content == null) {
            content =
                    Strings.get(Strings.MESSAGE_BODY) + "\n\n" +
                    Strings.get(Strings.MESSAGE_FOOTER) + '\n' +
                            Strings.getAppName() + ", " +
                            AppConfig.getVersionTag();

            int totalPages = GameLoader.screenStack.getItems().size();

            // "$" is given the stack size and "%" half of it by integer division, so 7 entries
            // yield "7" and "3".
            content = SpriteNode.replaceAll(SpriteNode.replaceAll(
                    content, "$", "" + totalPages),
                    "%", "" + (totalPages / 2));
        }

        // Confirmation mode discards any text from props and picks one of two confirmation strings
        // depending on whether Strings.variant is "5".
        if (mode == 7) {
            if (!Strings.variant.equals("5"))
                content = Strings.get(Strings.CONFIRM_TEXT);
            else
                content = Strings.get(Strings.CONFIRM_TEXT_ALT);

            okButton = new ActionPanel(Strings.get(Strings.CONFIRM_OK), 44);
            okButton.setPosition(Layout.dialogButtonWidth, Layout.dialogButtonHeight);
            okButton.setXAndHeight(Layout.okButtonX, Layout.okButtonY);

            cancelButton = new ActionPanel(Strings.get(Strings.CONFIRM_CANCEL), 7);
            cancelButton.setPosition(Layout.dialogButtonWidth, Layout.dialogButtonHeight);
            cancelButton.setXAndHeight(Layout.cancelButtonX, Layout.cancelButtonY);

            titleLabel.setText(Strings.get(Strings.CONFIRM_TITLE));
            tlb.setText(Strings.get(Strings.CONFIRM_SUBTITLE));
            tlb.setXAndHeight((Layout.screenWidth - tlb.getWidth())/2, Layout.subtitleY);
        }

        if (mode == 5) {
            titleLabel.setText(Strings.get(Strings.PAGE_TITLE));

            // Requires a non-null props with a numeric keyF value; otherwise this line throws a
            // NullPointerException or a NumberFormatException.
            tlb.setText(GameLoader.screenStack.findTitle(Integer.parseInt(props.getString(Params.keyF))));
            tlb.setXAndHeight((Layout.screenWidth - tlb.getWidth())/2, Layout.subtitleY);

            okButton = new ActionPanel(Strings.get(Strings.PAGE_OK), 28);
            okButton.setPosition(Layout.dialogButtonWidth, Layout.dialogButtonHeight);
            // The single OK button takes the cancel button's x position.
            okButton.setXAndHeight(Layout.cancelButtonX, Layout.okButtonY);
        }

        dialogBox = new ScrollableTextBox(
                content, (byte)1, Layout.messageFont);
        dialogBox.setXAndHeight(
            Layout.frameX + 5, Layout.frameY + 5);
        dialogBox.setLineSpacing(Layout.messageLineGap);
        dialogBox.setPosition(
                Layout.frameWidth - 10, Layout.frameHeight - 10);
        dialogBox.setScrollEnabled(true);

        // Modes 4 and 3 each get their own hint bar configuration, pinned to the bottom edge of
        // the screen.
        if (mode == 4) {
            hintBar = new CarouselScreen(101, 30);
            hintBar.setXAndHeight(0, Layout.screenHeight - hintBar.getHeight());
            hintBar.setVisible(true);
        }

        if (mode == 3) {
            hintBar = new CarouselScreen(102, 31);
            hintBar.setXAndHeight(0, Layout.screenHeight - hintBar.getHeight());
            hintBar.setVisible(true);
        }

        // The button modes shorten the text box to leave room for the buttons below it.
        if (mode == 7 || mode == 5) {
            dialogBox.setPosition(Layout.frameWidth - 10, Layout.frameHeightWithButtons - 10);
        }

        // Every remaining mode, including 0, gets the default hint bar, so only modes 7 and 5
        // leave hintBar null.
        if ((mode != 4) && (mode != 3) && (mode != 7) && (mode != 5)) {
            hintBar = new CarouselScreen(100, 1);
            hintBar.setXAndHeight(0, Layout.screenHeight - hintBar.getHeight());
            hintBar.setVisible(true);
        }

        // hintBar goes last, and onKey relies on that when it moves focus to getItems().length -
        // 1. Widgets not created in this mode are passed as null.
        setItems(new Component [] {
            titleLabel, tlb, okButton, cancelButton, dialogBox, hintBar
        });

        focusPrevious();
        
        // Confirmation mode opens with OK selected.
        if (mode == 7)
            selectItem(okButton);
    }

    /** Renders the background frame. */
    public final void paint(Graphics g) {
        resetClip(g);

        // The background and frame are painted only while the title label needs painting.
        if (titleLabel.isEnabled()) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, Layout.screenWidth, Layout.screenHeight);

            g.drawImage(ImageLoader.getImage(ImageLoader.SHADOW_LEFT),
                    0, Layout.frameY, Graphics.TOP|Graphics.LEFT);
            g.drawImage(ImageLoader.getImage(ImageLoader.SHADOW_RIGHT),
                    Layout.screenWidth - Layout.frameX - 1, Layout.frameY, Graphics.TOP|Graphics.LEFT);
            g.drawImage(ImageLoader.getImage(ImageLoader.SHADOW_UP),
                    0, Layout.headerY, Graphics.TOP|Graphics.LEFT);
            g.drawImage(ImageLoader.getImage(ImageLoader.SHADOW_DOWN),
                    0, Layout.frameY + Layout.frameHeight - 2, Graphics.TOP|Graphics.LEFT);

            GraphicsHelper.drawFramedBox(g, Layout.frameX, Layout.frameY, Layout.frameWidth, Layout.frameHeight, 3, 4, Colors.frameColors);
        }

        // On the first frame with a hint bar, the items are painted between startScroll and
        // slideBack and the flag is then cleared. Without a hint bar, or in modes 7 and 5,
        // firstFrame stays true and the items are painted directly.
        if (firstFrame) {
            if (hintBar == null ||
                mode == 7 || mode == 5) {
                paintItems(g);
            } else {
                hintBar.startScroll();

                paintItems(g);

                hintBar.slideBack();

                firstFrame = false;
            }
        } else {
            paintItems(g);
        }

        // Requesting another repaint while the text box scrolls keeps the scroll animating frame
        // after frame.
        if (canScroll())
            GameLoader.canvas.repaint();        
    }

    /** Handles keypad actions. */
    public final void onKeyDown(int key){
        onKey(key);
    }

    public final boolean onPointerPressed(int x, int y) {
        boolean success = super.onPointerPressed(x, y);
        return success;
    }

    /** Handle keypad input. */
    public final void onKey(int key) {
        // In the button modes, keys the focused widget leaves unhandled move focus. Keys -1002 and
        // -1003 go back when Cancel is active and forward otherwise; in mode 5 there is no Cancel
        // button, so they always go forward.
        if (mode == 7 || mode == 5) {
            if (!getItems()[getCurrentIndex()].handleKey(key)) {
                if (key == -1004)
                    focusNext();
                if (key == -1005)
                    focusPrevious();
                if (key == -1002) {
                    if (cancelButton != null && cancelButton.isActive()) {
                        focusPrevious();
                    } else {
                        focusNext();
                    }
                }
                if (key == -1003) {
                    if (cancelButton != null && cancelButton.isActive()) {
                        focusPrevious();
                    } else {
                        focusNext();
                    }
                }
            }
        } else {
            // In the other modes, hint-bar handling happens only while the bar reports state 0.
            if (!getItems()[getCurrentIndex()].handleKey(key) && hintBar != null) {
                if (hintBar.getState() == 0) {
                    // The first -1004 only slides the bar right; once the bar is moving, a further
                    // -1004 moves focus forward and repaints.
                    if (key == -1004) {
                        if (!hintBar.isMoving()) {
                            hintBar.slideRight();
                        } else {
                            hintBar.isActive();
                            focusNext();
                            GameLoader.canvas.repaint();
                        }
                    }
                    // Key -1005 slides the bar right if it is still, then moves focus back and
                    // repaints in either case.
                    if (key == -1005) {
                        if (!hintBar.isMoving())
                            hintBar.slideRight();
                        hintBar.isActive();
                        focusPrevious();
                        GameLoader.canvas.repaint();
                    }

                    // Keys -1002 and -1003 slide a moving bar back and put focus on the last item,
                    // which is the hint bar.
                    if (key == -1002) {
                        if (hintBar.isMoving())
                            hintBar.slideBack();
                        setCurrentIndex(getItems().length - 1);
                        hintBar.setVisible(true);
                    }
                    if (key == -1003) {
                        if (hintBar.isMoving())
                            hintBar.slideBack();
                        setCurrentIndex(getItems().length - 1);
                        hintBar.setVisible(true);
                    }
                }
            }
        }
    }

    /** Returns the cursor flag. */
    public final boolean canScrollDown() {
        // Each scroll query delegates to the text box and answers false when the text box has not
        // been created.
        if (dialogBox != null && dialogBox.canScrollDown())
            return true;
        return false;
    }

    /** Returns whether the content can scroll up. */
    public final boolean canScrollUp() {
        if (dialogBox != null && dialogBox.canScrollUp())
            return true;
        return false;
    }

    /** Returns whether the content is scrolling. */
    public final boolean canScroll() {
        if (dialogBox != null && dialogBox.canScroll())
            return true;
        return false;
    }
}
