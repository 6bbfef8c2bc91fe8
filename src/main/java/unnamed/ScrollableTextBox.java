package unnamed;

import common.GameLoader;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScrollableTextBox extends Component
        implements Sized, Checkable {
    private int lineSpacing = Layout.DEFAULT_SPACING;
    private TextWrapper lines;
    private byte alignment;
    private int textColor = 7562322;
    private boolean scrollEnabled = false;
    /**
     * Integer.MIN_VALUE means unset; canScrollDown replaces it with getY().
     */
    private int scrollOffset = Integer.MIN_VALUE;
    private ScrollBar scrollBar;
    private String text = null;
    private int textX = 0;
    private boolean needsLayout = true;

    /**
     * Wraps at full screen height, then shrinks the height to fit the content. needsLayout makes
     * the first paint rewrap at the final height.
     */
    public ScrollableTextBox(String text, byte alignment, int preferredWidth) {
        this(text, alignment, preferredWidth, Layout.SCREEN_HEIGHT);
        setPosition(preferredWidth, getContentHeight());

        needsLayout = true;
    }

    private ScrollableTextBox(String text, byte alignment, int width, int height) {
        this.text = text;
        visible = true;
        this.alignment = alignment;
        setPosition(width, height);
        rebuildLines();
        scrollEnabled = false;
    }

    public final void setText(String text) {
        this.text = text;
        rebuildLines();
    }

    public final void paint(Graphics g) {
        applyClip(g);

        if (needsLayout) {
            rebuildLines();
        }

        g.setColor(textColor);

        for (int i = 0; i < lines.getLineCount(); i++) {
            String line = lines.getLine(i);

            // Right-to-left lines are right-aligned from the screen edge: width 240, line width
            // 100, x 10 and no bar give textX 127. A bar moves the text 2 pixels further left.
            if (Strings.isRightToLeft()) {
                textX = Layout.SCREEN_WIDTH - MathUtil.measureString(line, alignment) - x - 3
                        - (scrollBar != null ? 2 : 0);

                MathUtil.drawClippedText(g, line, textX, scrollOffset + (12 + lineSpacing) * i,
                        textX, getY(), textX + getWidth(), getY() + getHeight(), alignment);
            } else {
                MathUtil.drawClippedText(g, line, x + 3, scrollOffset + (12 + lineSpacing) * i,
                        x, getY(), x + getWidth(), getY() + getHeight(), alignment);
            }

            ScreenCanvas.setFullClip(g);
        }

        if (scrollBar != null) {
            // Keeps the scroll bar flush with the box's right edge on every paint.
            scrollBar.setXAndHeight(getX() + getWidth() - ScrollBar.getBarWidth(), getY());
            scrollBar.paint(g);
        }

        GameLoader.canvas.paintScrollHints(g);
    }

    private void rebuildLines() {
        // Leaves 4 pixels of padding, plus the bar's width when a bar exists.
        int wrapWidth = getWidth() - 4;
        if (hasScrollBar()) {
            wrapWidth -= scrollBar.getWidth();
        }

        lines = new TextWrapper(text, alignment, wrapWidth);
        scrollOffset = getY();

        if (hasScrollBar()) {
            scrollBar.update();
        }

        needsLayout = false;
    }

    /**
     * For example, 5 lines with spacing 2 give 70 pixels.
     */
    public final int getContentHeight() {
        return lines.getLineCount() * (12 + lineSpacing);
    }

    public final boolean handleKey(int keyCode) {
        boolean consumed = false;
        int totalHeight;

        // Keys are handled only when the content overflows the box and scrolling is enabled;
        // otherwise the result is false.
        if ((totalHeight = getContentHeight()) > getHeight() && scrollEnabled) {
            if (keyCode == -1004) {
                // Moves the text up by one step, but no further than the point where its end meets
                // the bottom. With y 50, height 100 and total 140, offset 50 becomes 36; the lower
                // bound is 150 - 140 = 10.
                if (scrollOffset + totalHeight > getBottom()) {
                    scrollOffset -= 12 + lineSpacing;

                    if (scrollOffset < getBottom() - totalHeight) {
                        scrollOffset = getBottom() - totalHeight;
                    }

                    GameLoader.canvas.refresh();
                    Canvas canvas = (Canvas) GameLoader.canvas;
                    canvas.repaint();
                    consumed = true;
                }
            } else if (keyCode == -1005) {
                // Moves the text back down by one step, stopping at getY(), the top.
                if (scrollOffset < getY()) {
                    scrollOffset += 12 + lineSpacing;

                    if (scrollOffset > getY()) {
                        scrollOffset = getY();
                    }

                    GameLoader.canvas.refresh();
                    Canvas canvasRef = (Canvas) GameLoader.canvas;
                    canvasRef.repaint();
                    consumed = true;
                }
            }
        }

        // The bar is refreshed only after the offset has actually changed.
        if (consumed && hasScrollBar()) {
            scrollBar.update();
        }

        return consumed;
    }

    public final void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        setPosition(getWidth(), getContentHeight());
    }

    public final void setAlignedText(byte alignment, String text) {
        this.alignment = alignment;
        this.text = text;
        rebuildLines();
        setPosition(getWidth(), getContentHeight());
    }

    public final boolean isScrollable() {
        return scrollEnabled;
    }

    public final void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public final boolean canScrollDown() {
        int totalHeight = getContentHeight();

        // An offset of Integer.MIN_VALUE is taken as unset and reset to the top.
        if (scrollOffset == Integer.MIN_VALUE) {
            scrollOffset = getY();
        }

        if (scrollEnabled && scrollOffset + totalHeight > getBottom()) {
            return true;
        }
        return false;
    }

    public final boolean canScrollUp() {
        // True once scrolled away from the top. An offset of Integer.MIN_VALUE counts as unset.
        if (scrollEnabled && scrollOffset < getY() && scrollOffset != Integer.MIN_VALUE) {
            return true;
        }
        return false;
    }

    public final boolean canScroll() {
        int totalHeight = getContentHeight();

        if (scrollEnabled && totalHeight > getHeight() && !hasScrollBar()) {
            return true;
        }
        return false;
    }

    public final void setEnabled(boolean enabled) {
        // Once lines exist and canScroll holds, the box stays enabled whatever is passed.
        if (lines != null && canScroll()) {
            super.setEnabled(true);
            return;
        }
        super.setEnabled(enabled);
    }

    /**
     * true sends two -1005 steps, moving the offset toward the top; false sends two -1004 steps.
     * It reports true even when nothing moved.
     */
    public final boolean onActivate(boolean scrollDown) {
        if (scrollDown) {
            handleKey(-1005);
            handleKey(-1005);
        } else {
            handleKey(-1004);
            handleKey(-1004);
        }

        return true;
    }

    public final void setScrollBarVisible(boolean visible) {
        // The bar is created only for overflowing content. Adding or removing it forces a rewrap
        // at the new width.
        if (visible && scrollBar == null && getContentHeight() > getHeight()) {
            scrollBar = new ScrollBar(this);
            scrollEnabled = true;
            needsLayout = true;
            return;
        }

        if (!visible && scrollBar != null) {
            scrollBar = null;
            scrollEnabled = false;
            needsLayout = true;
        }
    }

    private boolean hasScrollBar() {
        if (scrollBar != null) {
            return true;
        }
        return false;
    }

    public final int getScrollOffset() {
        // Pixels scrolled from the top, 0 when unscrolled; y 50 with offset 36 gives 14.
        return -(scrollOffset - getY());
    }

    public final int getScrollRange() {
        // (line count - 1) steps, never negative, so 0 or 1 line gives 0.
        return Math.max(0, (lines.getLineCount() - 1) * (12 + lineSpacing));
    }

    public final void setWidth(int w) {
        // Each geometry setter defers the rewrap to the next paint.
        super.setWidth(w);
        needsLayout = true;
    }

    public final void setHeight(int h) {
        super.setHeight(h);
        needsLayout = true;
    }

    public final void setY(int y) {
        super.setY(y);
        needsLayout = true;
    }

    public final void setVisible(boolean visible) {
        super.setVisible(visible);
    }
}
