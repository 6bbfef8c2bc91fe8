/*
 * A centered box holding a backdrop titled by the given string, a column of action panels and an
 * optional dialog placed below it. Items are kept as backdrop first, then panels, then the dialog.
 * The first paint after a reset may also draw a fade, controlled by infoShown.
 */
package unnamed;

import common.GraphicsHelper;
import common.Main;

import javax.microedition.lcdui.Graphics;

public class ItemMenuScreen extends BaseScreen2 {
	private boolean infoShown = false;
	private int left;
	private int top;
	private int width;
	private int height;
	private static int[] gradientColors = {
			16767240, 16777215
	};

	public ItemMenuScreen(ItemContainer itemcontainer, String s, ActionPanel aactionpanel[]) {
		this(itemcontainer, s, aactionpanel, null);
	}

	public ItemMenuScreen(ItemContainer itemcontainer, String s, ActionPanel aactionpanel[], Dialog dialog) {
		super(itemcontainer);
		Backdrop backdrop = new Backdrop(s, false);
		width = Layout.dialogWidth;
		// Three panels with button height 20 and spacing 5 give 3*25 + 15 = 90; buttons start two
		// spacings below top and end 80 below it, leaving two spacings under the last.
		height = aactionpanel.length * (Layout.buttonHeight + Layout.buttonSpacing) + Layout.buttonSpacing * 3;
		left = (Layout.screenWidth - width) / 2;
		top = (Layout.screenHeight - height) / 2;
		int y = top + (Layout.buttonSpacing << 1);
		int x = left + (width - Layout.buttonWidth) / 2;

		for (int idx = 0; idx < aactionpanel.length; idx++) {
			// buttons whose label is wider than the default width grow evenly on both sides
			int sz_is_overstep = 0;
			int textWidth;
			// A label 90 wide with button width 70 gives an overstep of 10, so the button spans
			// x-10 to x+80 and stays centered.
			if ((textWidth = MathUtil.measureString(aactionpanel[idx].getText(), aactionpanel[idx].getFont())) > Layout.buttonWidth)
				sz_is_overstep = (textWidth - Layout.buttonWidth) / 2;

			aactionpanel[idx].setBounds(x - sz_is_overstep, y, Layout.buttonWidth + (sz_is_overstep << 1), Layout.buttonHeight);
			y += Layout.buttonHeight + Layout.buttonSpacing;
		}

		int ctInitClonedComps = 1;
		if (dialog != null) {
			// The dialog gets the box's left edge and the coordinate 12 pixels below the box's
			// bottom.
			dialog.setXAndHeight(left, top + height + 12);
			ctInitClonedComps += 1;
		}

		// One slot for the backdrop, one per panel and, when a dialog is given, the last slot for
		// it.
		Component par_Init_ar[] = new Component[ctInitClonedComps + aactionpanel.length];
		par_Init_ar[0] = backdrop;

		int idx = 0;
		while (idx < aactionpanel.length) {
			par_Init_ar[idx + 1] = aactionpanel[idx];
			idx++;
		}

		if (dialog != null)
			par_Init_ar[par_Init_ar.length - 1] = dialog;

		setItems(par_Init_ar);
		focusNext();
	}

	public final void paint(Graphics g) {
		// Starting at 1 leaves the backdrop out of the re-enabling.
		int i1 = 1;
		do {
			if (i1 >= getItems().length)
				break;
			Component item;
			(item = getItems()[i1]).setEnabled(true);
			i1++;
		} while (true);
		// The fade is skipped when push is registered or a DialogScreen2 is current; infoShown
		// keeps it to once until resetBusy clears the flag.
		if (!infoShown && !Main.isPushRegistered() && !(common.GameLoader.canvas.getCurrentScreen() instanceof DialogScreen2)) {
			GraphicsHelper.drawFade(g, Layout.screenWidth, Layout.screenHeight, top, height + top);
			infoShown = true;
		}
		GraphicsHelper.drawFramedBox(g, left, top, width, height, 3, 4, gradientColors);
		paintItems(g);
	}

	protected final boolean hasListItem() {
		return true;
	}

	/**
	 * Matches by identity; when the panel is not among the items, focus stays unchanged.
	 */
	public final void selectItem(ActionPanel actionitem) {
		int i1 = 0;
		do {
			if (i1 >= getItems().length)
				break;
			if (getItems()[i1] == actionitem) {
				getItems()[getCurrentIndex()].setFocused(false);
				setCurrentIndex(i1);
				getItems()[getCurrentIndex()].setFocused(true);
				break;
			}
			i1++;
		} while (true);
	}

	public final void onHide() {
	}

	public final void resetBusy() {
		super.resetBusy();
		infoShown = false;
	}
}
