package unnamed;

import common.GraphicsHelper;

import javax.microedition.lcdui.Graphics;

/**
 * A dialog window showing a text above a list of actions.
 */
public final class DialogScreen extends BaseScreen2 {

    /** The text to be displayed. */
    private ScrollableTextBox titleBar = null;
    /** List containing the dialog's actions. */
    private ActionPanel optionList = null;
    /** The dialog's background panel. */
    private Backdrop backdrop;

    /**
     * Creates a new DialogScreen to be displayed on top of the current
     * screen.
     *
     * @param text the dialog's content.
     */
    public DialogScreen(String text) {
        this(common.GameLoader.canvas.getCurrentScreen(), text);
    }

    /**
     * Creates a new DialogScreen to be displayed on top of the current
     * screen, but with a different {@link ItemContainer} implementation.
     *
     * @param itemContainer container implementation to be used.
     *
     * @param text the dialog's content.
     */
    public DialogScreen(ItemContainer itemContainer, String text) {
        super(itemContainer);        
        backdrop = new Backdrop(Strings.getString(Strings.DIALOG_BACKDROP), false);
        titleBar = new ScrollableTextBox(text, (byte) 1, Layout.DIALOG_TEXT_WIDTH);
        titleBar.setXAndHeight(Layout.DIALOG_TEXT_X, Layout.DIALOG_TEXT_Y);
        titleBar.setVisible(false);
        optionList = new ActionPanel(Strings.getString(Strings.DIALOG_OPTIONS), 11);
        optionList.setBounds(Layout.DIALOG_OPTIONS_X, Layout.DIALOG_OPTIONS_Y, Layout.DIALOG_OPTIONS_WIDTH, Layout.DIALOG_OPTIONS_HEIGHT);
        // The width is the measured option text plus 7, so text measuring 100 gives a width of
        // 107.
        final int listWidth = 7 + MathUtil.measureString(optionList.getText(), (byte) 3);
        optionList.setWidth(listWidth);
        // shift the list left so that its wider text still fits
        if (listWidth > Layout.DIALOG_OPTIONS_WIDTH) {
            // Moving x left by the overflow keeps the right edge at DIALOG_OPTIONS_X +
            // DIALOG_OPTIONS_WIDTH. With a width of 90 and a list of 107, x moves 17 to the left.
            optionList.setXAndHeight(Layout.DIALOG_OPTIONS_X - (listWidth - Layout.DIALOG_OPTIONS_WIDTH), Layout.DIALOG_OPTIONS_Y);
        }
        setItems(new Component[] { backdrop, titleBar, optionList });
        focusNext();
    }

    /**
     * Paints this Canvas.
     *
     * @param g a graphics context to be used for rendering this Canvas.
     */
    public final void paint(Graphics g) {
        super.paint(g);
        optionList.setEnabled(true);
        titleBar.setEnabled(true);
        // The fade is drawn only while the busy flag is clear, and the flag is set straight after.
        // Later repaints skip it until the flag is cleared.
        if (!isBusy()) {
            // The faded span matches the dialog box drawn below, starting at indexOfListItem() and
            // running DIALOG_HEIGHT further.
            GraphicsHelper.drawFade(g, Layout.FADE_FROM, Layout.FADE_TO, indexOfListItem(), Layout.DIALOG_HEIGHT + indexOfListItem());
            setBusy(true);
        }
        // dialog box
        GraphicsHelper.drawFramedBox(g, getCenterX(), indexOfListItem(), Layout.DIALOG_WIDTH, Layout.DIALOG_HEIGHT, 0x03, 0x04, Colors.DIALOG_BACKGROUND);
        // inner box
        GraphicsHelper.drawFramedBox(g, getCenterX() + 2, indexOfListItem() + 2, Layout.DIALOG_WIDTH - 0x04, Layout.DIALOG_HEADER_HEIGHT, 0x0C, 0x02, Colors.DIALOG_HEADER);
        // Painted after both boxes so the components appear on top of them.
        paintItems(g);
    }

    /**
     * Sends keystrokes to this Canvas.
     *
     * @param key the game action associated with the key action.
     */
    public final void onKey(int key) {
        // Only -1002, -1003 and -1006 are acted on; every other key is ignored.
        if (key == -1003 || key == -1002) {
            focusNext();
        }
        if (key == -1006) {
            getCurrentItem().canFocus();
        }
    }

    /**
     * Retrieves the Dialog's associated selection list.
     * 
     * @return the Dialog's associated selection list.
     */
    public final ActionPanel getOptionList() {
        return optionList;
    }

    /**
     * Returns a flag indicating the screen allows displaying of the
     * "List Item Indicator".
     *
     * @return <code>true</code> if the screen allow displaying of the
     * "List Item Indicator"; <code>false</code> otherwise.
     */
    protected final boolean hasListItem() {
        return true;
    }

}
