/*
 * Shows a six-frame animated icon on a screen panel, laid out one of five ways depending on mode.
 * The constructors pick the icon position and build the child items: a title bar, scrolling text
 * and, in mode 1, a button. paint draws the mode's frame or background, then the current icon
 * frame, then the items. onShow starts a TaskRunner with this object as listener, onEvent steps
 * frameIndex and asks the game canvas to repaint, and onHide stops and drops the runner. Frame
 * references are copied from the shared image bank at construction, so those bank fields must be
 * loaded first.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import common.GameLoader;
import common.PaintUtil;

public final class MovingIcon extends ScreenPanel implements Listener {
  /**
   * volatile so a step written in onEvent is seen by paint when the two run on different threads.
   */
  private volatile int frameIndex = 0;
  private int originX;
  private int originY;

  /**
   * Filled from the bank's imageUpperU to imageUpperZ in that order; modes 1, 3 and 4 erase a
   * rectangle the size of frames[0] before drawing any frame.
   */
  private Image[] frames = new Image[6];
  private Image label = null;
  private Image background = null;

  private ScrollableText textBox = null;

  /**
   * True until the outer frames have been drawn once; later paints in modes 1, 3 and 4 redraw only
   * the icon.
   */
  private boolean needsRedraw = true;

  /**
   * Stays 2 unless a constructor taking a mode is used; the value selects both the layout built
   * here and the branch in paint.
   */
  private int mode = 2;

  private TaskRunner animator = null;

  /**
   * Mode stays 2: the icon sits at ICON_X, ICON_Y, framed with the label, and there are no child
   * items.
   */
  public MovingIcon(WidgetContainer form) {
    super(form);
    needsRedraw = true;
    originX = Layout.ICON_X;
    originY = Layout.ICON_Y;

    label = ImageLoader.load(ImageLoader.LABEL);

    frames[0] = GameLoader.imageBank.imageUpperU;
    frames[1] = GameLoader.imageBank.imageUpperV;
    frames[2] = GameLoader.imageBank.imageUpperW;
    frames[3] = GameLoader.imageBank.imageUpperX;
    frames[4] = GameLoader.imageBank.imageUpperY;
    frames[5] = GameLoader.imageBank.imageUpperZ;
    items = new Component2[0];
  }

  public MovingIcon(WidgetContainer form, int mode) {
    // Passes null arguments, so mode 3, which reads its arguments, needs the three-parameter
    // constructor.
    this(form, mode, null);
  }

  public MovingIcon(WidgetContainer form, int mode, Arguments arguments) {
    super(form);
    needsRedraw = true;

    this.mode = mode;

    originX = Layout.DIALOG_ICON_X;
    originY = Layout.DIALOG_ICON_Y;

    label = ImageLoader.load(ImageLoader.LABEL);

    frames[0] = GameLoader.imageBank.imageUpperU;
    frames[1] = GameLoader.imageBank.imageUpperV;
    frames[2] = GameLoader.imageBank.imageUpperW;
    frames[3] = GameLoader.imageBank.imageUpperX;
    frames[4] = GameLoader.imageBank.imageUpperY;
    frames[5] = GameLoader.imageBank.imageUpperZ;

    if (this.mode == 1) {
      TextBar titleBar = new TextBar(Strings.get(Strings.TITLE), false);
      ButtonItem buttonItem = new ButtonItem(Strings.get(Strings.BUTTON_LABEL), 9);

      // widen the button when its label does not fit
      int reqLimit = 0;
      int size;
      // size is the larger of the button's width and height. Any excess over BUTTON_WIDTH moves
      // the left edge left and adds the same amount to the width, so the right edge stays at
      // BUTTON_X + BUTTON_WIDTH. Example: size 60 with BUTTON_WIDTH 50 gives x = BUTTON_X - 10 and
      // width 60.
      if ((size = Geometry.max(buttonItem.getWidth(), buttonItem.getHeight())) > Layout.BUTTON_WIDTH) {
        reqLimit = size - Layout.BUTTON_WIDTH;
      }
      buttonItem.setBounds(Layout.BUTTON_X - reqLimit, Layout.BUTTON_Y, Layout.BUTTON_WIDTH + reqLimit, Layout.BUTTON_HEIGHT);

      String text = Strings.get(Strings.INFO_TEXT);
      textBox = new ScrollableText(text, (byte) 3, Layout.TEXT_WIDTH);

      // Text that fits the inner area goes at the fixed text position; longer text starts two
      // pixels below the panel top.
      if (textBox.getContentHeight() <= Layout.TEXT_AREA_HEIGHT)
        textBox.setPosition(Layout.TEXT_X, Layout.TEXT_Y);
      else
        textBox.setPosition(Layout.TEXT_X, getTopY() + 2);

      textBox.setFocusable(false);

      items = new Component2[] { titleBar, textBox, buttonItem };

      focusNext();

      // Returns early, so originY is still DIALOG_ICON_Y here; paint moves it to FORM_ICON_Y.
      return;
    }

    // Any mode other than 1, 3 or 4 ends here; only mode 0 changes the position, sets imageB as
    // the background and gives an empty item list.
    if (this.mode != 3 && this.mode != 4) {
      if (this.mode == 0) {
        originY = Layout.SPLASH_ICON_Y;
        originX = Layout.SPLASH_ICON_X;
        background = GameLoader.imageBank.imageB;
        items = new Component2[0];
      }
      return;
    }

    TextBar titleBar = new TextBar(Strings.get(Strings.TITLE), false);

    String text = "";

    switch (this.mode) {
      case 3:
        String temp;
        // Mode 3 fills the "$" in each template; PREFER_FIRST chooses FIRST_VALUE over
        // SECOND_VALUE for the first template.
        if (arguments.has(Arguments.PREFER_FIRST))
          temp = arguments.getString(Arguments.FIRST_VALUE);
        else
          temp = arguments.getString(Arguments.SECOND_VALUE);
        text = StringUtil.replace(Strings.get(Strings.VALUE_TEMPLATE), "$", temp) + StringUtil.replace(
            Strings.get(Strings.EXTRA_TEMPLATE), "$",
            arguments.getString(Arguments.EXTRA_VALUE));
        break;

      case 4:
        text = Strings.get(Strings.STATUS_TEXT);
        break;

      default:
        break;
    }

    textBox = new ScrollableText(text, (byte) 3, Layout.TEXT_WIDTH);

    if (textBox.getContentHeight() <= Layout.TEXT_AREA_HEIGHT) {
      textBox.setPosition(Layout.TEXT_X, Layout.TEXT_Y);
    } else {
      textBox.setPosition(Layout.TEXT_X, getTopY() + 2);
      // Long text running to more than two lines is laid out again with alignment 1.
      if (textBox.getLineCount() > 2) {
        textBox.setAlignmentAndText((byte) 1, text);
      }
    }

    textBox.setFocusable(false);

    // Only the vertical position changes for messages; x stays at DIALOG_ICON_X.
    originY = Layout.MESSAGE_ICON_Y;

    items = new Component2[] { titleBar, textBox };
  }

  public final void paint(Graphics graphics) {
    // Panel background first, then the mode's drawing, then the child items on top.
    super.paint(graphics);

    switch (mode) {
      case 0:
        graphics.drawImage(background, 0, 0,
                           Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(frames[frameIndex], originX + 2, originY + 1,
                           Graphics.TOP | Graphics.LEFT);
        break;

      case 1:
        // Reset on every paint in mode 1, which then shares the message drawing below.
        originY = Layout.FORM_ICON_Y;
        // falls through
      case 3:
      case 4:
        if (needsRedraw) {
          // The shadow is drawn only while the dirty flag is clear, and the flag is set right
          // after, so later passes skip it until something clears the flag.
          if (!isDirty()) {
            PaintUtil.drawShadow(graphics, Layout.SHADE_LEFT, Layout.SHADE_RIGHT,
                                 getTopY(), Layout.FRAME_HEIGHT + getTopY());
            setDirty(true);
          }

          PaintUtil.drawFrame(graphics, getCenterX(), getTopY(),
                              Layout.FRAME_WIDTH, Layout.FRAME_HEIGHT, 3, 4,
                              Colors.OUTER_FRAME);
          PaintUtil.drawFrame(graphics, getCenterX() + 2, getTopY() + 2, Layout.FRAME_WIDTH - 4, Layout.TEXT_AREA_HEIGHT,
                              12, 2, Colors.INNER_FRAME);

          needsRedraw = false;
        }

        // After the first pass only the icon area changes: a white fill the size of frames[0]
        // erases the previous frame, and the current frame is drawn at the same corner, eight
        // above originY.
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(originX + 4, originY - 8, frames[0].getWidth(), frames[0].getHeight());
        graphics.drawImage(frames[frameIndex], originX + 4, originY - 8,
                           Graphics.TOP | Graphics.LEFT);
        break;

      case 2:
        // The box is two wider than the wider of label and icon and holds the icon over the label.
        // The label is centred under the icon: with a 40-wide icon and a 30-wide label, it starts
        // at originX + 5 + 2.
        PaintUtil.drawFrame(graphics, originX, originY, Math.max(label.getWidth(), frames[0].getWidth()) + 2, frames[0].getHeight() + label.getHeight() + 2, 5, 2, Colors.ICON_FRAME);
        graphics.drawImage(label, originX + (frames[0].getWidth() - label.getWidth()) / 2 + 2, originY + frames[0].getHeight() + 1,
                           Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(frames[frameIndex], originX + 2, originY + 1,
                           Graphics.TOP | Graphics.LEFT);
        break;

      default:
        break;
    }

    paintItems(graphics);
  }

  public final void onEvent() {
    // Wraps past the last frame: from 5, next is 6, which equals frames.length, so it becomes 0.
    int next = frameIndex + 1;
    if (next == frames.length) {
      next = 0;
    }
    frameIndex = next;

    ((Canvas) GameLoader.gameCanvas).repaint();
  }

  public final void handleKey(int key) {
    // Only mode 1 has a button to take keys; other modes ignore them.
    if (mode == 1) {
      items[focusIndex].handleKey(key);
    }
  }

  protected final boolean hasCursor() {
    return false;
  }

  public final void onShow() {
    // A runner is created only when none exists, so repeated onShow calls never start a second
    // one.
    if (animator == null) {
      animator = new TaskRunner(this, 50);
      animator.startOnce();
    }
  }

  public final void onHide() {
    if (animator != null) {
      // Dropping the reference lets the next onShow build a fresh runner.
      animator.terminate();
      animator = null;
    }
  }

  public final int getMode() {
    return mode;
  }
}
