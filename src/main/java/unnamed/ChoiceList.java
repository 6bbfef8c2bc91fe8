package unnamed;

import common.GameLoader;
import common.Main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * Compact text input field that uses the numeric keypad with multi-tap.
 *
 * The key mode given at construction time selects the character table:
 * 1 = digits only, 2 = digits, a few special characters and letters,
 * 3 = digits and letters, 4 = letters only. Any other mode keeps the
 * default table.
 */

public final class ChoiceList extends Component implements CommandListener {

    private byte textMode;
    private int caretX;
    private boolean highlighted;
    private boolean masked;
    private boolean revealed;
    private int multiTapTimeout;
    private String[] charTable;
    private String[] keyTable;
    private int keyMode;
    char[] buffer;
    /**
     * Index of the last character in buffer, not a length: -1 means empty, and the text is always
     * buffer[0..cursor]. Characters past cursor are ignored.
     */
    private int cursor;
    private long lastKeyTime;
    private int lastKey;
    /**
     * Per-key position in the multi-tap cycle; only the entry for the last pressed key is read.
     */
    private int[] tapIndex;
    /**
     * True only when the previous digit keystroke stored a character. A failed append or a
     * backspace clears it, so the next tap starts a new character.
     */
    private boolean appending;

    public ChoiceList(int maxLen, int keymode) {

        multiTapTimeout = 600;
        // Default table, used when keymode is none of 1 to 4. Key 0 gives a space first and key 1
        // gives punctuation first.
        charTable = new String[]{" 0", ".1-_,@+()", "abcABC2", "defDEF3", "ghiGHI4", "jklJKL5", "mnoMNO6", "pqrsPQRS7", "tuvTUV8", "wxyzWXYZ9"};
        keyTable = charTable;
        keyMode = 0;
        cursor = 0;
        appending = false;
        caretX = 0;
        highlighted = false;
        masked = false;
        revealed = false;
        textMode = 2;
        // Must be allocated before resetState() below, which writes into it.
        tapIndex = new int[10];

        setEnabled(true);
        setVisible(true);
        // Fixed capacity: no call ever stores more than maxLen characters.
        buffer = new char[maxLen];
        for (int i = 0; i < maxLen; ++i) {
            buffer[i] = ' ';
        }
        // Starts the field empty (cursor -1), even though buffer holds spaces.
        resetState();
        switch (keymode) {

            default: {
                break;
            }
            case 1: {
                // characters: digits
                keyTable = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
                keyMode = 1;
                break;
            }
            case 2: {
                // characters: digit + special chars + lcase + ucase
                keyTable = new String[]{"0", ".@-_1", "abcABC2", "defDEF3", "ghiGHI4", "jklJKL5", "mnoMNO6", "pqrsPQRS7", "tuvTUV8", "wxyzWXYZ9"};
                keyMode = 2;
                break;
            }
            case 3: {
                // characters: digit + lcase + ucase
                keyTable = new String[]{"0", "1", "abcABC2", "defDEF3", "ghiGHI4", "jklJKL5", "mnoMNO6", "pqrsPQRS7", "tuvTUV8", "wxyzWXYZ9"};
                keyMode = 3;
                break;
            }
            case 4: {
                // characters: lcase + ucase
                keyTable = new String[]{" ", " ", "abcABC", "defDEF", "ghiGHI", "jklJKL", "mnoMNO", "pqrsPQRS", "tuvTUV", "wxyzWXYZ"};
                keyMode = 4;
                break;
            }
        }
        setHeight(MathUtil.getLineHeight(textMode) + 6);
        // Width fits maxLen wide glyphs plus padding; e.g. "O" measuring 6 px with maxLen 10 gives
        // 65 px.
        setWidth(MathUtil.measureString("O", textMode) * maxLen + 5);
    }

    private void resetState() {

        cursor = -1;
        lastKey = -1;
        for (int i = 0; i < 10; ++i) {

            tapIndex[i] = 0;
        }
    }

    /**
     * Builds the string used for display. If the field masks its content,
     * every character is shown as an asterisk, except the last one while the
     * field is active and not revealed.
     *
     * @return String to display on the screen
     */
    private String getDisplayText() {

        // Masking applies as soon as the field holds at least one character.
        if ((masked) &&
                (cursor >= 0)) {

            if ((isActive()) && (!revealed)) {

                char[] temp = new char[buffer.length];
                for (int i = 0; i < cursor; ++i) {

                    temp[i] = '*';
                }
                // The last character stays readable while typing, so the multi-tap choice can be
                // seen.
                temp[cursor] = buffer[cursor];

                return new String(temp, 0, cursor + 1);
            } else {

                char[] temp = new char[buffer.length];
                for (int i = 0; i < cursor + 1; ++i) {

                    temp[i] = '*';
                }

                return new String(temp, 0, cursor + 1);
            }
        }

        return new String(buffer, 0, cursor + 1);
    }

    /**
     * Gets the value entered into the field.
     *
     * @return String typed in the field
     */
    public final String getText() {
        return new String(buffer, 0, cursor + 1);
    }

    /**
     * Sets input field value.
     *
     * @param text New contents.
     */
    public final void setText(String text) {

        cursor = 0;
        boolean anything = false;

        // Empty text empties the field; a null text throws NullPointerException here.
        if (text.length() == 0) {
            resetState();
        } else {
            // Text longer than the buffer is cut to buffer.length characters.
            while ((cursor < buffer.length) &&
                    (cursor < text.length())) {
                buffer[cursor] = text.charAt(cursor);
                ++cursor;
                anything = true;
            }
        }

        // Leaves cursor on the last copied character; e.g. "abc" gives cursor 2.
        if (anything) {
            --cursor;
        }
    }

    /**
     * Appends a character to the buffer.
     *
     * @param c Character to insert after the current caret position.
     * @return True if the character was inserted, false if the buffer is full.
     */
    private boolean appendChar(char c) {

        // The buffer is full once cursor reaches buffer.length - 1.
        if (cursor < (buffer.length - 1)) {
            ++cursor;
            buffer[cursor] = c;

            return true;
        }

        return false;
    }

    /**
     * Processes keystrokes - maps digits to characters and handles multi-tap
     * cycling plus backspace/clear behavior.
     *
     * @param key Numeric key code or clear/backspace code.
     * @return True if key was handled, false otherwise.
     */
    public final boolean handleKey(int key) {

        // typing key of 0-9
        if ((key >= Canvas.KEY_NUM0) &&
                (key <= Canvas.KEY_NUM9)) {

            int idx = key - Canvas.KEY_NUM0;
            long time = System.currentTimeMillis();
            long diff = time - lastKeyTime;
            boolean status;

            lastKeyTime = time;
            revealed = false;

            // The same key again replaces the last character only if the key has alternatives,
            // came within multiTapTimeout ms (600) and the previous keystroke stored a character.
            if ((idx == lastKey) &&
                    (keyTable[idx].length() > 1) &&
                    (diff < multiTapTimeout) &&
                    (appending)) {

                // Wraps around the key's characters; with "abcABC2", repeated presses give a, b,
                // c, A, B, C, 2, then a again.
                tapIndex[idx] = (tapIndex[idx] + 1) % keyTable[idx].length();

                char c = keyTable[idx].charAt(tapIndex[idx]);

                // Overwrites in place; cursor does not move while cycling.
                if (cursor < buffer.length) {
                    buffer[cursor] = c;
                    status = true;
                } else {
                    status = false;
                }
            } else {

                // A new key or a late press restarts at the key's first character and appends it.
                tapIndex[idx] = 0;
                status = appendChar(keyTable[idx].charAt(0));
            }

            lastKey = idx;
            // A full buffer makes status false, so the next press of the same key tries to append
            // rather than cycle.
            appending = status;

            GameLoader.canvas.refresh();

            return true;
        } else if ((key == -1002) ||
                (key == -1007)) {

            // typing backspace

            appending = false;
            // In the revealed state, backspace clears the whole field rather than one character.
            if (revealed) {
                revealed = false;
                setText("");
                setEnabled(true);
                (GameLoader.canvas).repaint();
                return true;
            } else if (cursor >= 0) {

                // Drops the last character without erasing it from buffer. With cursor already -1,
                // the key is reported as not handled.
                --cursor;
                setEnabled(true);
                ((Canvas) GameLoader.canvas).repaint();
                return true;
            }
        }

        return false;
    }

    /**
     * Resets the text mode; the argument is ignored.
     *
     * @param m Mode.
     */
    public final void setTextMode(byte m) {
        textMode = m;
    }

    /**
     * Turns highlighting of the active field on or off.
     *
     * @param h Whether to highlight.
     */
    public final void setHighlighted(boolean h) {
        highlighted = h;
    }

    /**
     * Turns masking of content on or off.
     *
     * @param m Whether to mask.
     */
    public final void setMasked(boolean m) {
        masked = m;
    }

    /**
     * Clears the revealed state; the argument is ignored.
     */
    public final void setRevealed(boolean r) {
        revealed = false;
    }

    /**
     * Opens the native text input for this field.
     *
     * @param px Point X coordinate.
     * @param py Point Y coordinate.
     * @return Always true.
     */
    public final boolean containsPoint(int px, int py) {

        Element ti;

        // The native input gets the current text, the buffer capacity as its limit and the flags
        // below. The coordinates are not used, so every point counts as a hit.
        ti = Main.app.createTextInput(getText(), buffer.length, getInputFlags());
        ti.refresh();
        return true;
    }

    /**
     * Gets the input constraints mirroring this field's configuration.
     *
     * @return Bitmask of input flags, plus the password and sensitive bits if masked.
     */
    public final int getInputFlags() {

        int flags;

        // Mode 1 maps to 2 and mode 2 maps to 1. In MIDP TextField constants these are NUMERIC and
        // EMAILADDR, and 0 is ANY.
        switch (keyMode) {
            case 0:
            case 3:
            case 4: {
                flags = 0;
                break;
            }
            case 1: {
                flags = 2;
                break;
            }
            case 2: {
                flags = 1;
                break;
            }
            default: {
                flags = 0;
                break;
            }
        }
        if (masked) {
            flags |= 0x10000 | 0x40000;
        }

        return flags;
    }

    public final void commandAction(Command c, Displayable d) {

        String command = c.getLabel();

        if ("OK".equals(command)) {

            if (d instanceof TextBox) {
                setText(((TextBox) d).getString());
            }
            GameLoader.canvas.setScreen(GameLoader.canvas.getPreviousScreen());
            GameLoader.canvas.refresh();
            GameLoader.canvas.setScreen(new AgreementScreen(GameLoader.canvas.getCurrentScreen(), false, false, false, (byte) 0));
        }
    }

    /**
     * Cleans the text removing not allowed characters.
     *
     * @param input base string.
     * @return cleaned string.
     */
    public final String filterText(String input) {

        StringBuffer sb;
        char test;

        sb = new StringBuffer();
        // Keeps allowed characters in their original order; in mode 1, "a1b2" becomes "12".
        for (int i = 0; i < input.length(); ++i) {
            test = input.charAt(i);
            if (isAllowedChar(test)) {
                sb.append(test);
            }
        }

        return sb.toString();
    }

    /**
     * Checks if specified character is included in current character set.
     *
     * @param c Character.
     * @return True if character is allowed. False otherwise.
     */
    private boolean isAllowedChar(char c) {

        boolean allowed = false;

        // A character is allowed if any key's string contains it, so a space passes in mode 4 and
        // with the default table.
        for (int i = 0; i < keyTable.length; ++i) {
            if (keyTable[i].indexOf(c) > -1) {
                allowed = true;
                break;
            }
        }

        return allowed;
    }

    /**
     * Renders the text field box, handles scrolling/clipping, and caret drawing.
     *
     * @param g Graphics context.
     */
    public final void paint(Graphics g) {

        // Resets the clip first, because the caret step narrows it at the end of each paint.
        ScreenCanvas.setFullClip(g);
        g.setColor(0xFFFFFF);
        if ((highlighted) &&
                (isActive())) {

            g.setColor(0xFFD888);
        }
        g.fillRect(x, getY(), getWidth() - 1, getHeight() - 1);

        // render frame
        g.setColor(0x404040);
        g.drawRect(x + 1, getY() + 1, getWidth() - 2, getHeight() - 2);
        g.setColor(0x000000);
        g.drawRect(x, getY(), getWidth() - 1, getHeight() - 1);
        g.setColor(0x404040);
        // Single-pixel dots in the frame color at the four corners of the outer rectangle.
        g.drawLine(x, getY(), x, getY());
        g.drawLine(x + getWidth() - 1, getY(), x + getWidth() - 1, getY());
        g.drawLine(x, getY() + getHeight() - 1, x, getY() + getHeight() - 1);
        g.drawLine(x + getWidth() - 1, getY() + getHeight() - 1, x + getWidth() - 1, getY() + getHeight() - 1);
        // Pixel offset just past the last character, 5 px in from the box edge.
        caretX = MathUtil.measureString(getDisplayText().substring(0, cursor + 1), textMode) + 5;
        if (getText() != null) {
            // Once the text outgrows the box while active, it is shifted left so its end stays
            // visible; e.g. width 60 and caretX 80 start it at x - 23.
            if (caretX > (getWidth() - 1) &&
                    (isActive())) {

                MathUtil.drawClippedText(g, getDisplayText(), x + 4 - (caretX - getWidth() + 7), getY() + Layout.fieldTextY, x + 4, getY(), x + getWidth() - 4, getY() + getHeight(), textMode);
            } else {

                MathUtil.drawClippedText(g, getDisplayText(), x + 4, getY() + Layout.fieldTextY, x + 4, getY(), x + getWidth() - 4, getY() + getHeight(), textMode);
            }

            // draw caret
            g.setClip(x + 2, getY(), getWidth() - 2, getHeight());
            if ((isActive())) {
                g.setColor(0);
                // A caret past the box is pinned 3 px inside its right edge.
                if (caretX < getWidth() - 1) {
                    g.drawLine(x + caretX, getY() + 3, x + caretX, getY() + Layout.fieldCaretBottom);
                } else {
                    g.drawLine(x + getWidth() - 3, getY() + 3, x + getWidth() - 3, getY() + Layout.fieldCaretBottom);
                }
            }
        }
    }
}
