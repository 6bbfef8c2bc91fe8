package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A base screen for modal dialogs that are drawn on top of a parent screen.
 * Should be subclassed to create specific dialog types.
 */
public abstract class BaseScreen2
	extends ItemContainer
{
	/**
	 * Creates a new base screen with the provided parent.
	 *
	 * @param parent the screen to paint when this one is dismissed
	 */
	public BaseScreen2(ItemContainer parent)
	{
		// initialization
		this.parent = parent;
		// This calls the overridable hasListItem before subclass fields are initialized, so
		// overrides must not depend on subclass state.
		resetBusy();
	}

	/**
	 * Clears the busy state if this screen asks for it.
	 */
	public void resetBusy()
	{
		if (hasListItem())
		{
			setBusy(false);
		}
	}

	/**
	 * Determines whether the busy state is cleared on reset.
	 *
	 * @return true to clear the busy state
	 */
	protected boolean hasListItem()
	{
		return false;
	}

	/**
	 * Dismisses this screen.
	 */
	public final void dismiss()
	{
		// see if the parent has been defined
		if (parent != null)
		{
			// Dismissal walks up through every modal parent, resetting each one. The first
			// non-modal ancestor refreshes its items.
			resetBusy();

			// determine if parent is type modal screen
			if (parent instanceof BaseScreen2)
			{
				((BaseScreen2) parent).dismiss();
			}
			else
			{
				parent.refreshItems();
			}

			// container has to be repainted
			needsRepaint = true;
		}
	}

	protected boolean needsRepaint = false;
	/**
	 * Computed once when the class loads. Example: screen width 240 and dialog width 200 give 20.
	 */
	private static int centerX = (Layout.SCREEN_WIDTH - Layout.DIALOG_WIDTH) / 2;
	private static int topMargin = Layout.DIALOG_Y;

	public void paint(Graphics g)
	{
		// set graphics context
		ScreenCanvas.setFullClip(g);
		
		// repaint the parent if needed
		if (needsRepaint && parent != null)
		{
			// The flag is cleared before painting, so the parent repaints only once per dismissal.
			needsRepaint = false;

			parent.paint(g);
		}
	}

	/**
	 * Gets the top of the dialog window.
	 *
	 * @return top coordinate
	 */
	public static int indexOfListItem()
	{
		// Returns the top edge of the dialog window.
		return topMargin;
	}

	/**
	 * Gets the left edge of the dialog window.
	 *
	 * @return left coordinate
	 */
	public static int getCenterX()
	{
		return centerX;
	}

	private ItemContainer parent;
	private boolean busy;

	/**
	 * Sets the busy state.
	 *
	 * @param b the new state
	 */
	protected final void setBusy(boolean b)
	{
		busy = b;
	}

	/**
	 * Gets the busy state.
	 *
	 * @return true if busy
	 */
	protected final boolean isBusy()
	{
		return busy;
	}
}
