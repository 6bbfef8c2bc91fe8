/*
 * Draws a framed text box with a pointer arrow for the game's screens. The constructor wraps the
 * text with TextWrapper to the width minus 3 and sets the height to one LINE_HEIGHT per line. For
 * modes other than 6 and 7 it also reads a per-mode byte in GameLoader.saveData: a dialog whose
 * byte is already 1 becomes locked, and paint skips it unless setForced(true) was called. Mode 7
 * differs throughout, with a random frame pattern, a label taken from before the first ':' and
 * drawn in its own font, a row cap of MessageItem.rowCount and side arrows. setArrowPosition picks
 * where paint puts the arrow.
 */
package unnamed;

import java.util.Random;

import common.GameLoader;
import common.GraphicsHelper;

import javax.microedition.lcdui.Graphics;

public final class Dialog extends Component
{
  private String text;
  private byte fontId;
  private byte alignment;
  private String[] lines;
  /**
   * Chooses whether the non-mode-7 arrow fans out above the top edge or below the bottom edge.
   */
  private boolean arrowsAbove = true;
  /**
   * True when this mode's save-data byte was already 1; paint then draws nothing unless forced is
   * set.
   */
  private boolean locked;
  private int mode = 0;
  /**
   * For non-mode-7 boxes, 0, 1 and 2 put the arrow at a half, a quarter and three quarters of the
   * width. In mode 7, 1 and 2 draw it on the left or right side and 0 draws none.
   */
  private int arrowPosition = 0;
  private boolean forced;
  private Random random;
  private int[] pattern;
  private String label;
  private int labelWidth;

  public Dialog(String text, int mode, int width, boolean arrowsAbove)
  {
    this.text = null;
    this.fontId = 1;
    this.alignment = 3;
    this.lines = null;

    this.forced = false;
    this.random = new Random();

    this.pattern = null;
    this.label = null;
    this.labelWidth = 0;
    super.setEnabled(true);
    setVisible(false);

    this.arrowsAbove = arrowsAbove;

    this.text = text;
    setWidth(width);
    this.mode = mode;

    if (this.mode == 7) {
      // The remainder of nextInt lies strictly between -length and length, so its absolute value
      // is a valid index; with 3 patterns and nextInt -7 the remainder is -1 and the index is 1.
      this.pattern = Colors.patterns[Math.abs(this.random.nextInt() % Colors.patterns.length)];
    }

    // Modes 6 and 7 skip the lookup, leaving locked false.
    if ((mode != 6) && (mode != 7))
    {
      // a dialog already shown once for this mode is marked in the save data
      if (GameLoader.saveData.getData().getBytes()[this.mode] == 1)
        this.locked = true;
      else {
        this.locked = false;
      }
    }
    if (this.locked) {
      this.text = "a";
    }
    else if (mode != 6)
    {
      // Every mode except 6 that is not locked writes 1 at byte index mode and stores the rebuilt
      // string, mode 7 included; the save string must therefore be at least mode + 1 bytes long.
      byte[] bytes = GameLoader.saveData.getData().getBytes();
      bytes[this.mode] = 1;
      GameLoader.saveData.setData(new String(bytes));
    }

    if (this.mode == 7) {
      // Mode 7 text must contain ':'; without one, indexOf returns -1 and substring throws.
      this.label = this.text.substring(0, this.text.indexOf(":"));
      int i = MathUtil.measureString(this.label, this.fontId);
      this.labelWidth = MathUtil.measureString(this.label, this.alignment);
      // j is the difference between the label's two measured widths, taken off the wrap width so
      // the wrapped text keeps room for the label.
      int j = this.labelWidth - i;
      this.lines = new TextWrapper(this.text, this.fontId, getWidth() - 3 - j).getLines();
      // Only rowCount rows are painted in mode 7, so the last visible row gets an ellipsis. If
      // that no longer fits in width - 3, its last three characters are replaced instead, turning
      // "hello world" into "hello wo...".
      if (this.lines.length > MessageItem.rowCount) {
        if (MathUtil.measureString(new StringBuffer().append(this.lines[(MessageItem.rowCount - 1)]).append("...").toString(), this.fontId) < getWidth() - 3)
          this.lines[(MessageItem.rowCount - 1)] = new StringBuffer().append(this.lines[(MessageItem.rowCount - 1)]).append("...").toString();
        else {
          this.lines[(MessageItem.rowCount - 1)] = new StringBuffer().append(this.lines[(MessageItem.rowCount - 1)].substring(0, this.lines[(MessageItem.rowCount - 1)].length() - 3)).append("...").toString();
        }
      }
      // The wrapped first line still begins with the label, so it is cut off and trimmed here
      // because paint draws the label separately.
      this.lines[0] = this.lines[0].substring(this.label.length()).trim();
    } else {
      this.lines = new TextWrapper(this.text, this.fontId, getWidth() - 3).getLines();
    }
    // Height follows the full line count: 4 lines give 4 * LINE_HEIGHT.
    setHeight(this.lines.length * Layout.LINE_HEIGHT);
  }

  public final boolean handleKey(int key)
  {
    // Always returns false, so the dialog consumes no key presses.
    return false;
  }

  public final void paint(Graphics graphics)
  {
    if ((!this.locked) || (this.forced)) {
      if ((this.text != null) && (!this.text.equals(""))) {
        // The clip is reset before drawing and again at the end, after the text calls that each
        // take their own clip rectangle.
        ScreenCanvas.setFullClip(graphics);
        graphics.setColor(16762118);

        if (this.mode == 7) {
          GraphicsHelper.drawFramedBox(graphics, x, getY(), getWidth(), getHeight(), 5, 2, this.pattern);

          // Ten horizontal rows shrinking from 10 pixels to 1 form a triangle just outside the
          // left (1) or right (2) edge, starting 5 pixels above a quarter of the height.
          for (int k = 0; k < 10; k++) {
            if (this.arrowPosition == 1)
              graphics.drawLine(x - 10 + k, getY() + getHeight() / 4 - 5 + k, x, getY() + getHeight() / 4 - 5 + k);
            else if (this.arrowPosition == 2)
              graphics.drawLine(x + getWidth() + 10 - k, getY() + getHeight() / 4 - 5 + k, x + getWidth(), getY() + getHeight() / 4 - 5 + k);
          }
        }
        else {
          GraphicsHelper.drawFramedBox(graphics, x, getY(), getWidth(), getHeight(), 5, 2, Colors.frameColors);

          if (this.arrowsAbove)
          {
            // Ten lines fan from an apex 10 pixels above the box to points from anchor - 5 to
            // anchor + 4 on the top edge, with the outer two in a second color as an outline. With
            // width 100 the anchor is at 50, 25 or 75 for positions 0, 1 and 2.
            for (int i = 0; i < 10; i++) {
              if ((i == 0) || (i == 9))
                graphics.setColor(8216579);
              else
                graphics.setColor(16762118);
              if (this.arrowPosition == 0) {
                graphics.drawLine(x + getWidth() / 2, getY() - 10, x + getWidth() / 2 - 5 + i, getY());
              }
              else
              {
                if (this.arrowPosition == 1) {
                  graphics.drawLine(x + getWidth() / 4, getY() - 10, x + getWidth() / 4 - 5 + i, getY());
                }
                else if (this.arrowPosition == 2)
                {
                  graphics.drawLine(x + getWidth() / 4 * 3, getY() - 10, x + getWidth() / 4 * 3 - 5 + i, getY());
                }
              }
            }
          }
          else
          {
            // Same fan mirrored below: the apex is 10 pixels under the box and the lines end on
            // its last row at height - 1.
            for (int j = 0; j < 10; j++) {
              if ((j == 0) || (j == 9))
                graphics.setColor(8216579);
              else
                graphics.setColor(16762118);
              if (this.arrowPosition == 0) {
                graphics.drawLine(x + getWidth() / 2, getY() + getHeight() + 10, x + getWidth() / 2 - 5 + j, getY() + getHeight() - 1);
              }
              else
              {
                if (this.arrowPosition == 1) {
                  graphics.drawLine(x + getWidth() / 4, getY() + getHeight() + 10, x + getWidth() / 4 - 5 + j, getY() + getHeight() - 1);
                }
                else if (this.arrowPosition == 2)
                {
                  graphics.drawLine(x + getWidth() / 4 * 3, getY() + getHeight() + 10, x + getWidth() / 4 * 3 - 5 + j, getY() + getHeight() - 1);
                }
              }
            }
          }
        }
        // Mode 7 stops at rowCount rows, matching the ellipsis added in the constructor.
        int n = 0;
        if (this.mode == 7)
          n = Math.min(MessageItem.rowCount, this.lines.length);
        else {
          n = this.lines.length;
        }
        for (int m = 0; m < n; m++)
          if (this.lines[m] != null)
            if ((!Strings.isRightToLeft()) || (this.mode == 7))
            {
              if ((m == 0) && (this.mode == 7)) {
                // The label is drawn at x + 4 with the font value held in alignment, and the rest
                // of the first row starts labelWidth further right.
                MathUtil.drawClippedText(graphics, this.label, x + 4, getY() + 3 + m * Layout.LINE_HEIGHT, x, getY() + m * Layout.LINE_HEIGHT, x + getWidth(), getY() + 31 + m * Layout.LINE_HEIGHT, this.alignment);

                MathUtil.drawClippedText(graphics, this.lines[m], x + 4 + this.labelWidth, getY() + 3 + m * Layout.LINE_HEIGHT, x + this.labelWidth, getY() + m * Layout.LINE_HEIGHT, x + getWidth(), getY() + 23 + m * Layout.LINE_HEIGHT, this.fontId);
              }
              else
              {
                MathUtil.drawClippedText(graphics, this.lines[m], x + 4, getY() + 3 + m * Layout.LINE_HEIGHT, x, getY() + m * Layout.LINE_HEIGHT, x + getWidth(), getY() + 23 + m * Layout.LINE_HEIGHT, this.fontId);
              }

            }
            else
            {
              // right-to-left text is aligned to the right screen edge
              int startX = Layout.SCREEN_WIDTH - MathUtil.measureString(this.lines[m], this.fontId) - x - 7;
              if ((m == 0) && (this.mode == 7)) {
                MathUtil.drawClippedText(graphics, this.label, startX, getY() + 3 + m * Layout.LINE_HEIGHT, startX, getY() + m * Layout.LINE_HEIGHT, startX + getWidth(), getY() + 23 + m * Layout.LINE_HEIGHT, this.alignment);

                MathUtil.drawClippedText(graphics, this.lines[m], startX + this.labelWidth, getY() + 3 + m * Layout.LINE_HEIGHT, startX + this.labelWidth, getY() + m * Layout.LINE_HEIGHT, startX + getWidth(), getY() + 23 + m * Layout.LINE_HEIGHT, this.fontId);
              }
              else
              {
                MathUtil.drawClippedText(graphics, this.lines[m], startX, getY() + 3 + m * Layout.LINE_HEIGHT, startX, getY() + m * Layout.LINE_HEIGHT, startX + getWidth(), getY() + 23 + m * Layout.LINE_HEIGHT, this.fontId);
              }
            }
        ScreenCanvas.setFullClip(graphics);
      }
    }
  }

  public final String getText() {
    return this.text;
  }

  public final void setText(String text) {
    // Rewraps at the full width minus 3 without the mode 7 label split or row cap, and does not
    // touch locked or the save data.
    this.text = text;
    this.lines = new TextWrapper(this.text, this.fontId, getWidth() - 3).getLines();

    setHeight(this.lines.length * Layout.LINE_HEIGHT);
  }

  public final void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
  }

  public final void setArrowPosition(int arrowPosition)
  {
    this.arrowPosition = arrowPosition;
  }

  public final void setForced(boolean forced)
  {
    // Lets paint draw a locked dialog.
    this.forced = forced;
  }

  public final void setPattern(int[] pattern)
  {
    // Replaces the random pattern; only mode 7 paints with it.
    this.pattern = pattern;
  }
}
