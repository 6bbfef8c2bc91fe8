/*
 * A two-state check box that draws one of four images, chosen by whether it is selected and
 * whether it has focus, and changes state on key code -1006 or on any pointer press. When
 * requestToggle has turned on exclusive mode, pressing it clears every CheckBox among the current
 * screen's items and then selects itself, so the boxes behave like radio buttons. Otherwise each
 * press just flips this box's own state.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckBox extends Component2 {

    private boolean selected = false;
    private boolean pendingToggle = false;
    private Image checkedImage = null;
    private Image uncheckedImage = null;
    private Image checkedFocusImage = null;
    private Image uncheckedFocusImage = null;

    public CheckBox(int x, int y) {
        this.setActive(true);
        this.setVisible(true);
        this.checkedImage = Images.get(Images.CHECKBOX_CHECKED);
        this.uncheckedImage = Images.get(Images.CHECKBOX_UNCHECKED);
        this.checkedFocusImage = Images.get(Images.CHECKBOX_CHECKED_FOCUSED);
        this.uncheckedFocusImage = Images.get(Images.CHECKBOX_UNCHECKED_FOCUSED);
        // Bounds come from the checked-and-focused image only, and the other three images are
        // drawn at the same top-left corner without changing the bounds.
        this.setBounds(x, y, this.checkedFocusImage.getWidth(), this.checkedFocusImage.getHeight());
    }

    public final boolean handleKey(int i) {
        // Only key code -1006 is used here; returning false for any other key leaves it to the
        // containing screen, which SendScreen uses to move focus.
        if (i == -1006) {
            if (this.pendingToggle) {
                // exclusive mode: clear every check box on the current screen, then select this one
                common.Globals.canvas.resetInput();
                for (int i1 = 0; i1 < common.Globals.canvas.getCurrentScreen().getItems().length; i1++) {
                    if ((common.Globals.canvas.getCurrentScreen().getItems()[i1] instanceof CheckBox)) {
                        CheckBox other = (CheckBox) common.Globals.canvas.getCurrentScreen().getItems()[i1];
                        // The field is written directly, so no per-box repaint happens; the one
                        // repaint below redraws them all. This box is cleared by the loop too and
                        // then set again just after it.
                        other.selected = false;
                    }
                }
                this.selected = true;
            } else {
                this.selected = !this.selected;
            }

            this.setVisible(true);
            ((Canvas) common.Globals.canvas).repaint();
            return true;
        } else {
            return false;
        }
    }

    public final boolean handlePointer(int x, int y) {
        // The coordinates are ignored: any press routed here acts like key -1006 and is always
        // reported as handled.
        handleKey(-1006);
        return true;
    }

    public final void paint(Graphics g) {
        applyClip(g);
        if (isFocused()) {
            if (selected) {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so x and getY() give the
                // image's top-left corner.
                g.drawImage(checkedFocusImage, x, getY(), 20);
            } else {
                g.drawImage(uncheckedFocusImage, x, getY(), 20);
            }
        } else {
            if (selected) {
                g.drawImage(checkedImage, x, getY(), 20);
            } else {
                g.drawImage(uncheckedImage, x, getY(), 20);
            }
        }
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Exclusive mode is enabled only when multiple selection is not allowed.
     */
    public final void requestToggle(boolean allowMultiple) {
        this.pendingToggle = !allowMultiple;
    }
}
