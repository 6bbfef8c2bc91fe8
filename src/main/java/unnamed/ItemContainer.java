/*
 * Holds the components of one screen, tracks which of them has focus, and routes key and pointer
 * input to them. Painting and focus are coupled through each component's enabled flag: paintItems
 * draws only enabled components and clears the flag, so refreshItems, setCurrent and the pointer
 * handlers set it again on anything that must be redrawn. Focus moves through setCurrent, which
 * updates both the old and new component and asks the game canvas to repaint. A press records its
 * y and the touched component in shared fields, and the next release reads them to tell a swipe
 * from a tap.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import common.GameLoader;

public abstract class ItemContainer {

	private int currentIndex;
    private Component[] items;
    private boolean active;
    private int lastY;
    private Component touchedItem;

    public ItemContainer() {
        currentIndex = 0;
        items = new Component[0];
        active = false;
    }

    /**
     * Marks every non-null component for redrawing on the next paintItems pass.
     */
    public final void refreshItems() {
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    items[i].setEnabled(true);
                }
            }
        }
    }

    public void paint(Graphics g) {
        paintItems(g);
    }

    /**
     * Moves focus to the next visible component after the current one, wrapping to the first
     * visible one; if no component is visible, focus goes to index 0.
     */
    public final void focusNext() {
        int dest = 0;
        int i;
        for (i = currentIndex + 1; i < items.length; i++) {
            if (items[i] != null && items[i].isVisible()) {
                dest = i;
                break;
            }
        }
        // nothing found after the current item: wrap around to the start
        if (i == items.length) {
            for (int j = 0; j < items.length; j++) {
                if (items[j] != null && items[j].isVisible()) {
                    dest = j;
                    break;
                }
            }
        }
        setCurrent(dest);
    }

    /**
     * Mirror of focusNext, searching backwards and wrapping to the last visible component.
     */
    public final void focusPrevious() {
        int dest = 0;
        int i;
        for (i = currentIndex - 1; i > -1; i--) {
            if (items[i] != null && items[i].isVisible()) {
                dest = i;
                break;
            }
        }
        // nothing found before the current item: wrap around to the end
        if (i == -1) {
            for (int j = items.length - 1; j >= 0; j--) {
                if (items[j] != null && items[j].isVisible()) {
                    dest = j;
                    break;
                }
            }
        }
        setCurrent(dest);
    }

    /**
     * Works on a local copy of the array reference so a concurrent setItems cannot swap the array
     * mid-loop. Each enabled component is disabled before it paints, so it is drawn once per
     * refresh.
     */
    protected final void paintItems(Graphics g) {
        Component[] items = this.items;
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null && items[i].isEnabled()) {
                    items[i].setEnabled(false);
                    items[i].paint(g);
                }
            }
        }
    }

    public void resetClip(Graphics g) {
        g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
    }

    /**
     * Both the component losing focus and the one gaining it are re-enabled so the next paint
     * redraws them; a repaint is requested even when the index is unchanged.
     */
    protected void setCurrent(int index) {
        if (index != currentIndex) {
            items[currentIndex].setFocused(false);
            items[currentIndex].setEnabled(true);
            items[index].setFocused(true);
            items[index].setEnabled(true);
			currentIndex = index;
		}
        ((Canvas) GameLoader.canvas).repaint();
    }

	protected final void setItems(Component[] items) {
		this.items = items;
	}

    public final Component[] getItems() {
		return items;
	}

    public final Component getCurrentItem() {
        // Throws if the array is empty, since currentIndex stays 0.
        return items[currentIndex];
    }

    /**
     * Keys go first to the focused component; only if it returns false are -1004 and -1005 used to
     * move focus forward or back.
     */
    public void onKey(int key) {
        if (items != null && items.length > 0) {
			if (!items[currentIndex].handleKey(key)) {
				// key codes not handled by the current item move the focus
				if (key == -1004) {
					focusNext();
				}
				if (key == -1005) {
					focusPrevious();
				}
			}
        }
    }

	public void onKeyUp(int key) {
	}

	public void onKeyDown(int key) {
	}

	public void onHide() {
	}

	public void onPause() {
	}

	public boolean isTouchEnabled() {
		return false;
	}

	/**
	 * The carousel, if any, is hit-tested first. A press outside it, while it is not moving and
	 * its state is 0, slides it right. Other components are then tested in array order and the
	 * first visible hit takes focus. Only a component that already had focus, or a
	 * PagedListScreen, becomes touchedItem for the release handler.
	 */
	public boolean onPointerPressed(int x, int y) {
		boolean consumed = false;
        lastY = y;
        touchedItem = null;
		if (hasListItem()) {
			int index = indexOfListItem();
			// Bounds are strict, so a press exactly on an edge is a miss.
			if (items[index].getX() < x && items[index].getRight() > x && items[index].getY() < y && items[index].getBottom() > y) {
				items[index].containsPoint(x, y);
				touchedItem = items[index];
                setCurrent(index);
				consumed = true;
			}
			if (!consumed && !((CarouselScreen) items[indexOfListItem()]).isMoving()) {
				if (((CarouselScreen) items[indexOfListItem()]).getState() == 0) {
					((CarouselScreen) items[indexOfListItem()]).slideRight();
				}
			}
			items[indexOfListItem()].setEnabled(true);
		}
		if (!consumed) {
            for (int index = 0; index < items.length; index++) {
				if (items[index] == null || indexOfListItem() == index) {
					continue;
				}

                if (items[index].getX() < x && items[index].getRight() > x && items[index].getY() < y && items[index].getBottom() > y && items[index].isVisible()) {
                    // Read before setCurrent, since focusing the item may change what isActive
                    // reports.
                    boolean wasAlreadySelected = items[index].isActive();
                    setCurrent(index);
                    GameLoader.canvas.refresh();
				if (hasListItem()) {
					items[indexOfListItem()].setEnabled(true);
				}

                    if (wasAlreadySelected) {
                        items[index].containsPoint(x, y);
                        touchedItem = items[index];
                    }
                    else if (items[index] instanceof PagedListScreen) {
                        PagedListScreen list = ((PagedListScreen) items[index]);
                        list.findItemAt(x, y, true);
                        touchedItem = items[index];
                    }
                    consumed = true;
                break;
            }
        }
		}
		return consumed;
    }

    /**
     * On release, the drag direction is measured against the press point. For example, after a press at y=100, y=79 counts as up and y=121 counts as down.
     * Anything from 80 to 120 only reports whether the touched item is selectable and never calls
     * moveFocus.
     */
    public boolean onPointerReleased(int x, int y) {
        boolean consumed = false, suggestedDown = false, suggest = true;
        if (y < lastY - 20) {
            suggestedDown = false;
            if (touchedItem != null) {
				consumed = touchedItem.onActivate(false);
            }
        } else if (y > lastY + 20) {
            suggestedDown = true;
            if (touchedItem != null) {
				consumed = touchedItem.onActivate(true);
            }
        } else {
            suggest = false;
            if (touchedItem != null) {
				consumed = touchedItem.isSelectable();
            }
        }
        // The base moveFocus always returns false, so a swipe only moves focus in subclasses that
        // override it.
        if (!consumed && suggest) {
            consumed = moveFocus(suggestedDown);
        }
        return consumed;
    }

    public boolean moveFocus(boolean down) {
        return false;
    }


	private boolean hasListItem() {
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof CarouselScreen) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first CarouselScreen found, or -1; callers check hasListItem first.
	 */
	private int indexOfListItem() {
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof CarouselScreen) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes every Dialog from the array by nulling its slot; if the focused slot was emptied,
	 * focus passes to the first remaining component, and if none remains currentIndex is left
	 * pointing at the null slot.
	 */
	protected final void removeTextItems() {
		if (items != null) {
			boolean changed = false;
			for (int i = 0; i < items.length; i++) {
				if (items[i] instanceof Dialog) {
					changed = true;
					items[i] = null;
				}
			}
			if (changed) {
				if (items[currentIndex] == null) {
					for (int j = 0; j < items.length; j++) {
						if (items[j] != null) {
							currentIndex = j;
							items[j].setFocused(true);
							break;
						}
					}
				}
				refreshItems();
			}
		}
	}

	/**
	 * Steps focus forward with focusNext up to items.length times until the given component is
	 * current; if it is hidden or absent, focus ends wherever those steps leave it.
	 */
	protected final void selectItem(Component component) {
		if (items == null || component == null) {
			return;
		}

		for (int i = 0; i < items.length; i++) {
			if (items[currentIndex] == component) {
				return;
			}
			focusNext();
		}
	}

	public void onClose() {
	}

	protected final void setCurrentIndex(int index) {
		currentIndex = index;
	}

	protected final int getCurrentIndex() {
		return currentIndex;
	}

    /**
     * Returns a new array with the null entries removed, order kept; null input gives null and an
     * all-null array gives an empty one.
     */
    public static Component[] compact(Component[] array) {
        Component[] target = null;
        if (array != null) {
            Vector tmp = new Vector();
            for (int i = 0; i < array.length; i++) {
                if (array[i] != null)
                    tmp.addElement(array[i]);
            }
            target = new Component[tmp.size()];
            for (int i = 0; i < tmp.size(); i++)
                target[i] = (Component) tmp.elementAt(i);
        }
        return target;
    }}
