/*
 * A full-screen list for choosing a user, whose title and hint text depend on the mode number
 * given to the constructor: 1, 2 and 3 have their own texts and any other value uses the user-list
 * texts. The constructor builds a title, a shortened hint line, a paged list loaded from the mode
 * and message, an optional empty-list notice and a bottom carousel, and stores them as the
 * container's items. Keys go first to the focused item, and four unhandled key codes move focus.
 * The container's paging queries are answered from the list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SendScreen extends WidgetContainer implements ActionListener
{

    private ItemCarousel menu = null;
    private boolean firstPaint = true;
    private PagedListScreen optionsMenu = null;
    private int mode = 0;
    private Title hintBox = null;

    public SendScreen(int mode, String msg) {
        this.mode = mode;
        common.Globals.resources.reset();
        String title;
        String description;

        if (this.mode == 1) {
            title = Texts.get(Texts.INVITE_TITLE);
            description = Texts.get(Texts.INVITE_HINT);
        } else if (this.mode == 2) {
            title = "Send";
            description = "Choose a user to send gamehub to";
        } else if (this.mode == 3) {
            title = Texts.get(Texts.SELECT_USER_TITLE);
            description = Texts.get(Texts.SELECT_USER_HINT);
        } else {
            title = Texts.get(Texts.USER_LIST_TITLE);
            description = Texts.get(Texts.USER_LIST_HINT);
        }

        LabelWidget titleLabel = new LabelWidget(title);
        // The description is cut to fit the screen width before it is wrapped in a TextLabel.
        String trimDescription = common.TextUtil.truncateText(description, Dimens.screenWidth, (byte)1);

        this.optionsMenu = new PagedListScreen(this);
        this.optionsMenu.setLocation(0, Dimens.listTop);
        this.optionsMenu.setSize(Dimens.screenWidth, Dimens.listHeight);
        // The list gets this screen as its ActionListener, so its actions come back here. It must
        // be loaded before the emptiness check that follows.
        this.optionsMenu.loadEntries(this.mode, msg);

        // hint shown when the list has no entries
        if (this.optionsMenu.getItems().length == 0) {
            // Mode 3 has no notice, so hintBox stays null in that case and a null entry is stored
            // in the items array.
            if (this.mode == 0) {
                this.hintBox = new Title(Texts.get(Texts.NO_USERS), (byte) 3, Dimens.hintWidth);
                this.hintBox.setLocation(Dimens.hintX, Dimens.hintY);
                this.hintBox.setActive(false);
            } else if (this.mode == 1) {
                this.hintBox = new Title(Texts.get(Texts.NO_INVITES), (byte) 3, Dimens.hintWidth);
                this.hintBox.setLocation(Dimens.hintX, Dimens.hintY);
                this.hintBox.setActive(false);
            } else if (this.mode == 2) {
                this.hintBox = new Title(Texts.get(Texts.NO_RECIPIENTS), (byte) 3, Dimens.hintWidth);
                this.hintBox.setLocation(Dimens.hintX, Dimens.hintY);
                this.hintBox.setActive(false);
            }
        }
        TextLabel hintLabel = new TextLabel(trimDescription);
        hintLabel.fitText();

        if (this.mode == 3) {
            this.menu = new ItemCarousel(100, 32);
        } else {
            this.menu = new ItemCarousel(102, 3);
        }
        // The carousel sits flush with the bottom edge: with a screen height of 320 and a carousel
        // height of 40 it starts at y = 280.
        this.menu.setLocation(0, Dimens.screenHeight - this.menu.getHeight());

        super.items = new Component2[]{titleLabel, hintLabel, this.optionsMenu, this.hintBox, this.menu};
        // Focus is advanced twice before any key arrives, starting from the title and hint labels
        // at the front of the array.
        focusNext();
        focusNext();
    }

    @Override
    public final void paint(Graphics g) {
        // Only on the first paint are resources laid out and refreshed, and the carousel is jumped
        // ahead before drawing and swiped left afterwards. The flag keeps this setup to a single
        // run.
        if (this.firstPaint) {
            common.Globals.resources.layout();
            common.Globals.resources.refresh();
            this.menu.jumpAhead();
            paintItems(g);
            this.menu.swipeLeft();
            this.firstPaint = false;
        } else {
            paintItems(g);
        }
    }

    @Override
    public final void handleKey(int keyCode) {
        // Keys are handled only while the carousel state is 0; in any other state every key is
        // dropped.
        int state = menu.getState();

        // The focused item sees the key first. The navigation codes below apply only when it
        // returns false.
        if ((state == 0) && (!super.items[focusIndex].handleKey(keyCode))) {
            if (keyCode == -1004) {
                this.optionsMenu.isFocused();
                focusNext();
            }
            if (keyCode == -1005) {
                this.optionsMenu.isFocused();
                focusNext();
            }
            if (keyCode == -1002) {
                // A busy carousel is swiped left before focus moves on.
                if (this.menu.isBusy()) {
                    this.menu.swipeLeft();
                }
                focusNext();
            }
            if (keyCode == -1003) {
                if (this.menu.isBusy()) {
                    this.menu.swipeLeft();
                }
                focusNext();
            }
        }
    }

    @Override
    public final boolean hasCursor() {
        // Each paging query is answered from the list: hasCursor reports a next page, isFinished a
        // previous page and isCancelled more than one page.
        return this.optionsMenu.hasNextPage();
    }

    @Override
    public final boolean isFinished() {
        return this.optionsMenu.hasPreviousPage();
    }

    @Override
    public final boolean isCancelled() {
        return this.optionsMenu.hasMultiplePages();
    }
}
