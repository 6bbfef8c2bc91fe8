package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The avatar preview of ItemScreen: one SpriteWrapper a page (item group), drawn inside its box in
 * the items' z order. An item's weight is its price while it is not owned.
 */
public final class SortedWidgetList extends Component {
	private final Vector items = new Vector();

	public SortedWidgetList(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
	}

	public final void add(ItemData item) {
		items.addElement(new SpriteWrapper(item));
	}

	public final int size() {
		return items.size();
	}

	/** The SpriteWrappers; ItemScreen replaces a page's entry in place. */
	public final Vector getItems() {
		return items;
	}

	/** Orders the entries by z (the item's zPos), the lowest painted first. */
	public final void sort() {
		for (int i = 1; i < items.size(); i++) {
			for (int j = i; j > 0 && z(j - 1) > z(j); j--) {
				Object swap = items.elementAt(j);
				items.setElementAt(items.elementAt(j - 1), j);
				items.setElementAt(swap, j - 1);
			}
		}
	}

	private int z(int index) {
		return ((SpriteWrapper) items.elementAt(index)).sprite.getItemWidth();
	}

	/** The price of the entries not owned yet. */
	public final int sumWeights() {
		int sum = 0;
		for (int i = 0; i < items.size(); i++) {
			ItemData item = ((SpriteWrapper) items.elementAt(i)).sprite;
			if (!item.isSelected()) {
				sum += item.getMargin();
			}
		}
		return sum;
	}

	/** Page (group) id to the id of its item, as setAvatar sends them. */
	public final Hashtable toMap() {
		Hashtable map = new Hashtable();
		for (int i = 0; i < items.size(); i++) {
			SpriteWrapper entry = (SpriteWrapper) items.elementAt(i);
			map.put(new Integer(entry.getHeight2()), new Integer(entry.getWidth2()));
		}
		return map;
	}

	public final boolean handleKey(int keyCode) {
		return false;
	}

	public final void paint(Graphics g) {
		sort();
		g.setColor(0xFFFFFF);
		g.fillRect(getX(), getY(), getWidth(), getHeight());
		for (int i = 0; i < items.size(); i++) {
			SpriteWrapper entry = (SpriteWrapper) items.elementAt(i);
			if (entry.sprite.getIcon() != null) {
				entry.moveBy(getX(), getY());
				entry.paint(g);
			}
		}
	}
}
