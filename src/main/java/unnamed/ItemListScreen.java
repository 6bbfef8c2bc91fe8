/*
 * A popup that stacks action panels in a framed box at the left edge, directly above the softkey
 * bar; the box widens to fit the widest label, capped at screen width. Painting re-enables every
 * item, and keys move focus unless the focused panel uses them.
 */
package unnamed;

import common.GraphicsHelper;

import javax.microedition.lcdui.Graphics;

public final class ItemListScreen extends BaseScreen2 {
	private int x;
	private int top;
	private int width;
	private int height;
	private static int[] gradientColors = {
			16767240, 16777215
	};

	public ItemListScreen(ItemContainer itemcontainer, String s,
			ActionPanel aactionpanel[]) {
		this(itemcontainer, aactionpanel, null);
	}

	private ItemListScreen(ItemContainer itemcontainer, ActionPanel aactionpanel[], Dialog itemdialog) {
		super(itemcontainer);
		width = 100;
		// Three pixels of padding above and below the rows give the +6.
		height = aactionpanel.length * Layout.menuItemHeight + 6;

		for (int i1 = 0; i1 < aactionpanel.length; i1++) {
			int j1 = MathUtil.measureString(aactionpanel[i1].getText(),
					aactionpanel[i1].getFont());
			// A label measuring 120 becomes 130 with padding, which beats 100, so the width
			// becomes 136; the 3-pixel inset on each side leaves 130 for the panel.
			if ((j1 += 10) > width)
				width = j1 + 6;
		}

		x = 0;
		top = Layout.screenHeight - height - Layout.softkeyBarHeight;

		// The cap is applied before the panels get their bounds, so the panels narrow along with
		// the box.
		if (width > Layout.screenWidth)
			width = Layout.screenWidth;
		int k1 = top;
		for (int l1 = 0; l1 < aactionpanel.length; l1++) {
			MathUtil.measureString(aactionpanel[l1].getText(),
					aactionpanel[l1].getFont());
			aactionpanel[l1].setBounds(3, k1, width - 6, Layout.menuItemHeight);
			aactionpanel[l1].setTextAlign(200);
			aactionpanel[l1].setFocused(false);
			k1 += Layout.menuItemHeight;
		}

		Component aitem[] = new Component[0 + aactionpanel.length];
		for (int j2 = 0; j2 < aactionpanel.length; j2++)
			aitem[j2] = aactionpanel[j2];

		setItems(aitem);
		focusNext();
		focusPrevious();
	}

	public final void paint(Graphics g) {
		if (getItems() != null) {
			int i1 = 0;
			do {
				if (i1 >= getItems().length)
					break;
				Component item;
				(item = getItems()[i1]).setEnabled(true);
				i1++;
			} while (true);
			// The box starts 3 pixels above top, where the first panel begins, so equal margins
			// frame the rows.
			GraphicsHelper.drawFramedBox(g, 0, top - 3, width, height, 3, 4,
					gradientColors);
			paintItems(g);
		}
	}

	public final void onKey(int mcode) {
		// Key -1000 sets the canvas to the screen before a current PopupView, or re-sets the
		// current screen otherwise, then refreshes.
		if (mcode == -1000) {
			ItemContainer itemcontainer;
			if ((itemcontainer = common.GameLoader.canvas.getCurrentScreen()) instanceof PopupView)
				itemcontainer = common.GameLoader.canvas.getPreviousScreen();
			common.GameLoader.canvas.setScreen(itemcontainer);
			common.GameLoader.canvas.refresh();
		}
		// The focused panel sees the key first; only if it returns false do -1004 and -1005 move
		// focus forward or back.
		if (getItems() != null && getItems().length > 0
				&& !getItems()[getCurrentIndex()].handleKey(mcode)) {
			if (mcode == -1004)
				focusNext();
			if (mcode == -1005)
				focusPrevious();
		}
	}

	protected final boolean hasListItem() {
		return true;
	}

	public final void onHide() {
		getCurrentItem().setFocused(false);
	}

	public final void resetBusy() {
		super.resetBusy();
	}
}
