/*
 * Modal wait dialog that shows a backdrop and a text box whose text is rebuilt from the
 * countdown's remaining seconds on every paint. The first paint while the busy flag is clear fades
 * the screen behind the dialog and sets the flag, so later paints draw only the frames and items.
 * label and countdown are static, so each new instance replaces the ones that earlier instances
 * and getCountdown see.
 */
package unnamed;

import common.GraphicsHelper;
import javax.microedition.lcdui.Graphics;

/**
 * A dialog that shows a message with the remaining countdown time.
 */
public final class CountdownScreen
	extends BaseScreen2
{
	/**
	 * Creates a new countdown dialog.
	 *
	 * @param parent parent screen
	 */
	public CountdownScreen(ItemContainer parent)
	{
		super(parent);

		Backdrop bd = new Backdrop(Strings.get(Strings.WAIT_TITLE), false);

		countdown = new CountdownTimer(25, 5, 3);
		label = new ScrollableTextBox(Strings.get(Strings.WAIT_MESSAGE), (byte) 1, Layout.DIALOG_TEXT_WIDTH);
		label.setXAndHeight(Layout.DIALOG_TEXT_X, Layout.DIALOG_TEXT_Y);
		label.setVisible(false);

		Component[] items = { bd, label };

		setItems(items);
		focusNext();
	}

	private static ScrollableTextBox label = null;
	private ActionPanel button = null;
	private static CountdownTimer countdown = null;

	/**
	 * Updates the countdown text and paints the dialog.
	 *
	 * @param g graphics context
	 */
    public final void paint(Graphics g)
	{
		super.paint(g);

		label.enable();

		if (Strings.isRightToLeft())
		{
			label.setText(Strings.get(Strings.WAIT_TEXT) + Strings.get(Strings.WAIT_SECONDS) + countdown.getRemainingSeconds());
		}
		else
		{
			label.setText(Strings.get(Strings.WAIT_TEXT) + Strings.get(Strings.WAIT_SECONDS) + countdown.getRemainingSeconds());
		}

		// Height is reset to the measured content after each text change so the box fits the new
		// text.
		label.setHeight(label.getContentHeight());

		if (!isBusy())
		{
			GraphicsHelper.drawFade(g, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT, indexOfListItem(), Layout.DIALOG_HEIGHT + indexOfListItem());

			setBusy(true);
		}

        GraphicsHelper.drawFramedBox(g, getCenterX(), indexOfListItem(), Layout.DIALOG_WIDTH, Layout.DIALOG_HEIGHT, 3, 4, Colors.FRAME_OUTER);
        GraphicsHelper.drawFramedBox(g, getCenterX() + 2, indexOfListItem() + 2, Layout.DIALOG_WIDTH - 4, Layout.DIALOG_TEXT_HEIGHT, 12, 2, Colors.FRAME_INNER);
		paintItems(g);
    }

    public final void onKey(int keyCode)
	{
		if ((keyCode == -1003 || keyCode == -1002))
		{
			focusNext();
		}

		if (keyCode == -1006)
		{
			getCurrentItem().canFocus();
		}
    }

	public static CountdownTimer getCountdown()
	{
		return countdown;
	}

	/**
	 * Returning false makes resetBusy leave the busy flag set, so dismissing this dialog does not
	 * clear it.
	 */
	protected final boolean hasListItem()
	{
		return false;
	}
}
