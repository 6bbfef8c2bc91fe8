/*
 * Builds a screen where the user picks one entry from a LevelData array using a column of toggle
 * slots and types a quantity that is held between minValue and maxValue. The constructor lays out
 * one label and slot row per entry, then a range caption, a numeric field, a confirm panel, a
 * message panel and a hint dialog, and registers them with setItems in that fixed order. onKey
 * moves focus by counting steps through that order. setCurrent corrects the field text whenever it
 * runs. getSelectedValue and getSelectedName read the entry whose slot is on.
 */
package unnamed;

import common.GraphicsHelper;
import javax.microedition.lcdui.Graphics;

public final class QuantityScreen extends BaseScreen2 {
   
    public QuantityScreen(ItemContainer cross, String title, int maxValue, int minValue, LevelData[] frames) {
        super(cross);
        this.title = title;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.frames = frames;
        
        ImageLoader.select(ImageLoader.BG_QUANTITY);
        Backdrop back = new Backdrop(Strings.get(Strings.BACKDROP_TITLE), false);
        
        // spacing layout
        int spacing = Layout.LIST_HEIGHT / frames.length;
        // frames must be non-empty, since a zero length makes this division throw
        // ArithmeticException; with a LIST_HEIGHT of 100 and four entries, spacing is 25 and the
        // first row starts 6 below the list top.
        int base = indexOfListItem() + spacing/4;
        
        // Initialize frame labels and slots
        frameLabels = new TextLabel[frames.length];
        slots = new ToggleButton[frames.length];
        for (int i = 0; i < frames.length; i++) {
            frameLabels[i] = new TextLabel(frames[i].getLevelName());
            frameLabels[i].setXAndHeight(Layout.ICON_X, base + i*spacing + Layout.ICON_DY);
            // Each slot takes its y from its label, so the rows line up no matter what vertical
            // offset setXAndHeight applies.
            slots[i] = new ToggleButton(Layout.SLOT_X, frameLabels[i].getY());
            slots[i].setVisible(true);
            slots[i].markChanged(true);
            // Exactly one slot starts on, so findSelectedSlot returns 0 until the user toggles
            // another.
            slots[i].setOn(i == 0);         // default selected first
        }
        
        // Range caption and quantity input field
        rangeCaption = new ScrollableTextBox(Strings.get(Strings.OF_PREFIX) + minValue + "-" + maxValue + Strings.get(Strings.MAX_SUFFIX), (byte) 1, Layout.RANGE_RIGHT - Layout.RANGE_LEFT);
        // In right-to-left mode the caption is anchored from the panel's left edge instead of
        // being offset right of the screen centre.
        if (Strings.isRightToLeft()) {
            rangeCaption.setXAndHeight(Layout.PANEL_X + Layout.RANGE_LEFT - Layout.RANGE_OFFSET, Layout.RANGE_Y);
        } else {
            rangeCaption.setXAndHeight(getCenterX() + Layout.RANGE_LEFT + Layout.RANGE_OFFSET + Layout.PANEL_WIDTH / 2, Layout.RANGE_Y);
        }
        rangeCaption.setVisible(false);
        
        // The field's column count is the digit count of maxValue, so a maximum of 250 allows 3
        // characters.
        quantityField = new ChoiceList(Integer.toString(maxValue).length(), 1);
        ((Component) quantityField).setBounds(getCenterX() + Layout.FIELD_X + Layout.PANEL_WIDTH / 2, rangeCaption.getBottom(), Layout.FIELD_W, Layout.FIELD_H);
        quantityField.setText(Integer.toString(minValue));
        Integer.toString(minValue);
        
        Params params = new Params();
        params.put(Params.QUANTITY_FIELD, quantityField);
        confirmButton = new ActionPanel(Strings.get(Strings.CONFIRM), 20, params);
        confirmButton.setBounds(Layout.BTN_X, Layout.BTN_Y, Layout.BTN_W, Layout.BTN_H);
        
        messageLabel = new ActionPanel("", 51);
        messageLabel.setText(Strings.get(Strings.DEFAULT_TEXT));
        messageLabel.setFont((byte) 1);
        
        int delta = 0;
        int width = MathUtil.measureString(messageLabel.getText(), messageLabel.getFont());
        // A message wider than MAX_TEXT_WIDTH grows leftward: text measuring 130 against a limit
        // of 100 gives delta 30, moving x left by 30 and widening the panel to 130, so the right
        // edge stays put.
        if (width > Layout.MAX_TEXT_WIDTH) {
            delta = width - Layout.MAX_TEXT_WIDTH;
        }
        messageLabel.setBounds(Layout.MSG_X - delta, Layout.MSG_Y, Layout.MAX_TEXT_WIDTH + delta, Layout.MSG_H);
        
        dialog = new Dialog(Strings.get(Strings.HINT), 5, Layout.PANEL_WIDTH, false);
        // The dialog sits just above the list, with its bottom 12 pixels above the list top.
        dialog.setXAndHeight(getCenterX(), indexOfListItem() - dialog.getHeight() - 12);
        
        // Components: backdrop, label/slot pairs, then caption, field, buttons and dialog
        Component[] comps = new Component[6 + frameLabels.length * 2];
        int idx = 0;
        comps[idx++] = back;
        for (int i = 0; i < frameLabels.length; i++) {
            comps[idx++] = frameLabels[i];
            comps[idx++] = slots[i];
        }
        comps[idx++] = rangeCaption;
        comps[idx++] = quantityField;
        comps[idx++] = confirmButton;
        comps[idx++] = messageLabel;
        comps[idx++] = dialog;
        
        setItems(comps);
        
        focusNext();
    }

    public final void paint(Graphics g) {
        super.paint(g);
        // Every component is re-enabled on every paint, so any disabling elsewhere lasts only
        // until the next repaint.
        confirmButton.setEnabled(true);
        messageLabel.setEnabled(true);
        for (int i = 0; i < frameLabels.length; i++) {
            frameLabels[i].setEnabled(true);
            slots[i].setEnabled(true);
        }
        dialog.setEnabled(true);
        confirmButton.setEnabled(true);
        messageLabel.setEnabled(true);
        ((Component) quantityField).setEnabled(true);
        rangeCaption.setEnabled(true);
        
        // The fade is drawn only while the busy flag is clear, and setting the flag makes later
        // paints skip it.
        if (!isBusy()) {
            GraphicsHelper.drawFade(g, Layout.FADE_X, Layout.FADE_Y, indexOfListItem(), Layout.LIST_HEIGHT + indexOfListItem());
            setBusy(true);
        }
        
        // draw frame panel
        GraphicsHelper.drawFramedBox(g, getCenterX(), indexOfListItem(), Layout.PANEL_WIDTH, Layout.LIST_HEIGHT, 3, 4, Colors.FRAME_COLORS);
        
        // draw the five vertical divider lines for depth 
        g.setColor(0xFFD908);
        // Each divider column runs from 2 pixels below the list top to 3 pixels above its bottom:
        // two yellow columns, then dark, mid and light grey.
        g.drawLine(Layout.DIVIDER_X, indexOfListItem() + 2, Layout.DIVIDER_X, indexOfListItem() + Layout.LIST_HEIGHT - 3);
        g.drawLine(Layout.DIVIDER_X + 1, indexOfListItem() + 2, Layout.DIVIDER_X + 1, indexOfListItem() + Layout.LIST_HEIGHT - 3);
        
        g.setColor(0x404040);
        g.drawLine(Layout.DIVIDER_X + 2, indexOfListItem() + 2, Layout.DIVIDER_X + 2, indexOfListItem() + Layout.LIST_HEIGHT - 3);
        g.setColor(0x707070);
        g.drawLine(Layout.DIVIDER_X + 3, indexOfListItem() + 2, Layout.DIVIDER_X + 3, indexOfListItem() + Layout.LIST_HEIGHT - 3);
        g.setColor(0xCFCFCF);
        g.drawLine(Layout.DIVIDER_X + 4, indexOfListItem() + 2, Layout.DIVIDER_X + 4, indexOfListItem() + Layout.LIST_HEIGHT - 3);
        
        ScreenCanvas.setFullClip(g);
        
        // The cursor rectangle is framed while the quantity field is active and filled plain white
        // otherwise, at the same position and size.
        if (((Component) quantityField).isActive()) {
            ScreenCanvas.setFullClip(g);
            GraphicsHelper.drawFramedBox(g, getCenterX() + Layout.PANEL_WIDTH / 2 + Layout.RANGE_OFFSET, Layout.CURSOR_Y, Layout.CURSOR_W, Layout.CURSOR_H, 5, 2, Colors.CURSOR);
        } else {
            g.setColor(0xFFFFFF);
            g.fillRect(getCenterX() + Layout.PANEL_WIDTH / 2 + Layout.RANGE_OFFSET, Layout.CURSOR_Y, Layout.CURSOR_W, Layout.CURSOR_H);
        }
        
        // Items are painted last so they sit on top of the panel, dividers and cursor box.
        paintItems(g);
    }

    public final void onKey(int key) {
        // The focused component gets the key first, and a true return means it consumed it.
        if (getItems()[getCurrentIndex()].handleKey(key)) {
            return;
        }
        
        if (key == -1004 || key == -1005 || key == -1002 || key == -1003) {
            boolean toggled = false;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i].isActive()) {
                    switch (key) {
                        case -1003: // down
                            // Down from slot i calls focusNext slots.length − i times, for example
                            // 3 times from the first of three slots.
                            for (int j = i; j < slots.length; j++) {
                                focusNext();
                            }
                            break;
                        case -1004: // right
                            focusNext();
                            break;
                        case -1005: // left
                            focusPrevious();
                            break;
                        default:
                            break;
                    }
                    // Up on a slot matches no case but still sets toggled, so the key is
                    // swallowed.
                    toggled = true;
                    break;
                }
            }
            
            if (!toggled) {
                switch (key) {
                    case -1002:     // up
                        // Going up steps back slots.length times plus a bias of 1 from the confirm
                        // panel or 2 from the message panel. With three slots, pressing up on the
                        // message panel calls focusPrevious 5 times. The message check comes
                        // second, so it overrides the confirm check.
                        int selBias = 0;
                        if (confirmButton.isActive()) selBias = 1;
                        if (messageLabel.isActive()) selBias = 2;
                        for (int i = 0; i < slots.length + selBias; i++) {
                            focusPrevious();
                        }
                        break;
                    case -1003:     // down
                        // Down outside the slot column is ignored.
                        break;
                    case -1004:     // right
                        focusNext();
                        break;
                    case -1005:     // left
                        focusPrevious();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public final String getTitle() {
        return title;
    }

    protected final boolean hasListItem() {
        return true;
    }

    /**
     * Returns the first slot that is on, or -1 when none is. With -1 the two getters below throw
     * ArrayIndexOutOfBoundsException.
     */
    private int findSelectedSlot() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].isOn()) return i;
        }
        return -1;
    }

    public final int getSelectedValue() {
        return frames[findSelectedSlot()].getLevelId();
    }

    public final String getSelectedName() {
        // Returns the selected entry's score converted to a string.
        return frames[findSelectedSlot()].getScore() + "";
    }

    /**
     * Corrects the field after the base focus change. With min 1 and max 99, empty text becomes
     * "1", "150" becomes "99" and "0" becomes "1". Text that is not an integer makes parseInt
     * throw NumberFormatException.
     */
    protected final void setCurrent(int index) {
        super.setCurrent(index);
        if (quantityField.getText().equals("")) {
            quantityField.setText(minValue + "");
            Integer.toString(minValue);
        } else if (Integer.parseInt(quantityField.getText()) > maxValue) {
            quantityField.setText(maxValue + "");
            Integer.toString(maxValue);
        } else if (Integer.parseInt(quantityField.getText()) < minValue) {
            quantityField.setText(minValue + "");
            Integer.toString(minValue);
        }
    }

    private String title = null;
    private ActionPanel confirmButton = null;
    private ActionPanel messageLabel = null;
    private ToggleButton[] slots = null;
    private TextLabel[] frameLabels = null;
    private Dialog dialog = null;
    /**
     * Indexed in parallel with slots and frameLabels: slot i selects frames[i].
     */
    private LevelData[] frames = null;
    private ChoiceList quantityField = null;
    private ScrollableTextBox rangeCaption = null;
    /**
     * Inclusive bounds used for the field's initial text, the range caption and the corrections in
     * setCurrent.
     */
    private int maxValue = 0;
    private int minValue = 0;
}
