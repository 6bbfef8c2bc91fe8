/*
 * Container that holds an array of components, tracks which one has focus, and routes keys,
 * pointer presses and drags to them. Painting is one-shot per item: paintArray clears each item's
 * visible flag before drawing it, so an item redraws only after setVisible(true) marks it again.
 * invalidateAll and setFocus set that flag. The first ItemCarousel in the array acts as a cursor
 * that pointer presses check before the other items. A drag is judged against the y position saved
 * by the last press.
 */
package unnamed;

import java.util.Vector;

import common.GameLoader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Container for components.
 */
public class WidgetContainer{
	protected int screenX = Layout.screenWidth;

	/**
	 * Index of the focused widget
	 */
	protected int focusIndex = 0;

	protected Component2[] items = new Component2[0];
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;

	/**
	 * Set once the container has been marked dirty.
	 */
	private boolean dirty = false;

	private int lastTouchY;

	/**
	 * Item that received the last press; handleDrag forwards movement to it, and a press that hits
	 * nothing leaves it null.
	 */
	private Component2 pressedItem;

	/**
	 * Make sure this stuff is visible
	 */
	public final void invalidateAll(){
		if(this.items != null){
			for(int i = 0; i < this.items.length; i++){
				if(this.items[i] != null){
					this.items[i].setVisible(true);
				}
			}
		}
	}

	/**
	 * Copies the given array without its null entries.
	 * 
	 * @param src The source array
	 * 
	 * @return The non-null items, or null if src is null
	 */
	public static Component2[] nonNullItems(final Component2[] src){
		// Keeps the original order, for example [a, null, b] becomes [a, b].
		Component2[] rv = null;

		if(src != null){
			Vector v = new Vector();
			for(int i = 0; i < src.length; i++){
				if(src[i] != null){
					v.addElement(src[i]);
				}
			}

			rv = new Component2[v.size()];
			for(int i = 0; i < v.size(); i++){
				rv[i] = (Component2) v.elementAt(i);
			}
		}

		return rv;
	}

	public final void setScreenX(final int x, final int startX,
			final int startX2, final int endX){
		this.screenX = startX2;
	}

	public void paint(final Graphics g){
		this.paintItems(g);
	}

	public final void focusNext(){
		// Scans forward from the next index for an active item. If none is found it wraps to the
		// first active one, or index 0 when no item is active. For example, with four items, focus
		// on 2 and only item 1 active, the result is 1.
		int nextind = this.focusIndex + 1;
		while(true){
			for(; nextind < this.items.length; nextind++){
				if((this.items[nextind] != null)
					&& this.items[nextind].isActive()){
					break;
				}
			}

			if(nextind == this.items.length){
				// wrap around to the first active item
				nextind = 0;
				for(int i = 0; i < this.items.length; i++){
					if((this.items[i] != null) && this.items[i].isActive()){
						nextind = i;
						break;
					}
				}
			}

			break;
		}
		this.setFocus(nextind);
	}

	public final void focusPrevious(){
		// Mirror of focusNext scanning backwards. When no item is active at all it also falls back
		// to index 0, not the last index.
		int nextind = this.focusIndex - 1;
		while(true){
			for(; nextind > -1; nextind--){
				if((this.items[nextind] != null)
					&& this.items[nextind].isActive()){
					break;
				}
			}

			if(nextind == -1){
				// wrap around to the last active item
				nextind = 0;
				for(int i = this.items.length - 1; i >= 0; i--){
					if((this.items[i] != null) && this.items[i].isActive()){
						nextind = i;
						break;
					}
				}
			}

			break;
		}
		this.setFocus(nextind);
	}

	protected void setFocus(final int focus){
		if(focus != this.focusIndex){
			// Both the old and new items are marked visible so the next paint redraws their focus
			// change.
			this.items[this.focusIndex].setFocused(false);
			this.items[this.focusIndex].setVisible(true);

			this.items[focus].setFocused(true);
			this.items[focus].setVisible(true);

			this.focusIndex = focus;
		}
		((Canvas) GameLoader.gameCanvas).repaint();
	}

	protected final void paintItems(Graphics g){
		paintArray(this.items, g, false);
	}

	protected static void paintArray(final Component2[] array,
			final Graphics g, final boolean forceRepaint){
		if(array != null){
			for(int i = 0; i < array.length; i++){
				if((array[i] != null)
					&& (array[i].isVisible() || forceRepaint)){
					Component2 c = array[i];
					// Clearing the flag before painting means the item is skipped on later paints
					// until something marks it visible again; forceRepaint draws it regardless.
					c.setVisible(false);
					c.paint(g);
				}
			}
		}
	}

	public final void saveClip(final Graphics g){
		// Only one clip is stored, so a second saveClip before restoreClip overwrites the first.
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
	}

	public final void restoreClip(final Graphics g){
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public static void resetClip(final Graphics g){
		g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
	}

	public final Component2[] getItems(){
		return items;
	}

	public final Component2 getFocused(){
		return items[focusIndex];
	}

	public void handleKey(final int keyCode){
		if((items != null) && (items.length > 0)){
			// The focused item gets the key first; only an unhandled -1004 or -1005 moves focus.
			boolean handled2 = items[focusIndex].handleKey(keyCode);
			if(!handled2){
				if(keyCode == -1004){
					this.focusNext();
				}

				if(keyCode == -1005){
					this.focusPrevious();
				}
			}
		}
	}

	public void onDestroy(){
	}

	public void onKey(int keyCode){
	}

	public void onKeyReleased(int keyCode){
	}

	public void onShow(){
	}

	public void onHide(){
	}

	public final void markDirty(boolean dirty){
		this.dirty = dirty;
	}

	public final boolean isDirty(){
		return this.dirty;
	}

	public boolean handlePress(int x, int y){
		lastTouchY = y;
		pressedItem = null;

		boolean handled = false;

		if(hasCursor()){
			int cursorIndex = cursorIndex();
			// Hit tests use strict bounds, so a press exactly on an edge misses the item.
			if(items[cursorIndex].getX() < x
				&& items[cursorIndex].getRight() > x
				&& items[cursorIndex].getY() < y
				&& items[cursorIndex].getBottom() > y){
				// it is in the right area
				items[cursorIndex].handlePointer(x, y);
				pressedItem = items[cursorIndex];
				setFocus(cursorIndex);
				handled = true;
			} else if(!((ItemCarousel) items[cursorIndex()]).isBusy()){
				// A press outside the carousel swipes it right only when it is idle and in state
				// 0.
				int state = ((ItemCarousel) items[cursorIndex()])
					.getState();
				if(state == 0){
					((ItemCarousel) items[cursorIndex()]).swipeRight();
				}
			}
			((ItemCarousel) items[cursorIndex()]).setVisible(true);
		}
		if(!handled){
			for(int i = 0; i < items.length; i++){
				// The carousel is excluded here because it was already tested above.
				if(items[i] != null && cursorIndex() != i){
					Component2 item = items[i];

					if(item.getX() < x && item.getRight() > x){
						if(item.getY() < y && item.getBottom() > y){
							if(item.isActive()){
								// The first press on an unfocused item only moves focus, except a
								// BaseList, which also selects the row under the pointer. A press
								// on an already focused item is forwarded to it.
								boolean wasFocused = item.isFocused();
								setFocus(i);
								GameLoader.gameCanvas.refresh();
								if(hasCursor()){
									((ItemCarousel) items[cursorIndex()])
										.setVisible(true);
								}
								if(wasFocused){
									item.handlePointer(x, y);
									pressedItem = item;
								} else if(item instanceof BaseList){
									((BaseList) item).selectAt(x, y,
										true);
									pressedItem = item;
								}

								// Stops at the first active item hit, so with overlapping items
								// the lower index wins.
								return true;
							}
						}
					}
				}
			}
		}
		return handled;
	}

	public boolean handleDrag(int x, int y){
		boolean handled = false;
		if(pressedItem != null){
			// Movement of more than 20 pixels from the press counts as a swipe. For example, a
			// press at y 100 followed by a drag to 75 is a move up. lastTouchY is not updated
			// here, so each drag is measured from the press.
			if(y < (lastTouchY - 20)){
				// Moving up 
				handled = pressedItem.handleFocus(false);
			} else if(y > (lastTouchY + 20)){
				// Moving down
				handled = pressedItem.handleFocus(true);
			} else{
				// Within the 20-pixel band the result is whether the pressed item reports a
				// change.
				handled = pressedItem.hasChanged();
			}
		}

		return handled;
	}

	private boolean hasCursor(){
		for(int i = 0; i < items.length; i++){
			if(items[i] instanceof ItemCarousel){
				return true;
			}
		}

		return false;
	}

	private int cursorIndex(){
		for(int i = 0; i < items.length; i++){
			if(items[i] instanceof ItemCarousel){
				return i;
			}
		}
		return -1;
	}

	protected final void removeMessages(){
		if(this.items != null){
			boolean r = false;
			// This names the same array as items, so the nulls written below take effect in the
			// container itself.
			Component2[] discardPile = items;
			for(int i = 0; i < discardPile.length; i++){
				if(discardPile[i] instanceof SpeechBubble){
					r = true;
					discardPile[i] = null;
				}
			}
			if(r){
				// Remaining items are marked visible so the area left by the removed bubbles is
				// redrawn.
				invalidateAll();
			}
		}
	}

	protected final void removeItem(Component2 item){
		// Move the focus forward until the given item is focused
		if((items != null) && (item != null)){
			// Runs at most items.length focus steps. It ends when the given item holds focus, or
			// otherwise wherever the cycle stops; the array itself is not changed.
			for(int i = 0; i < items.length; i++){
				if(items[focusIndex] == item){
					break;
				}

				focusNext();
			}
		}
	}
}
