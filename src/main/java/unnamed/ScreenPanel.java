package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class of panels that paint themselves over a child container.
 */
public abstract class ScreenPanel extends WidgetContainer {
    //global values for panel placement
    private static int centerX = (Layout.SCREEN_WIDTH-Layout.PANEL_WIDTH) / 2;
    private static int topY = Layout.PANEL_TOP;

    private WidgetContainer child; 
    private boolean dirty2;
    protected boolean needsPaint = false;

    public ScreenPanel(WidgetContainer child) {
        super();
        this.child = child;
        // This runs inside the constructor, so a subclass hasCursor override is called before that
        // subclass's constructor body runs.
        cursorIndex();
    }

    /**
     * Clears the dirty flag if this panel has a cursor.
     */
    public void cursorIndex() {
        if (hasCursor()) {
            setDirty(false);
        }
    }

    protected boolean hasCursor() { return false; }

    /**
     * Call before being shown. If there is a child, it is activated or invalidated
     * and this panel is marked for repainting.
     * @see #needsPaint
     */
    public final void activate() {
        if (child != null) {
            cursorIndex();
            // Activation recurses through nested panels so that each one marks itself for
            // repainting.
            if (child instanceof ScreenPanel) ((ScreenPanel)child).activate();
            else child.invalidateAll();
            needsPaint = true;
        }
    }

    /**
     * Paints the child if needsPaint = true.
     * @see #needsPaint 
     */
    public void paint(Graphics g) {
        Painter.prepare(g);
        if (needsPaint && child != null) {
            // The flag is cleared before painting, so the child paints once per activate().
            needsPaint = false;
            child.paint(g);
        }
    }
    
    public static int getTopY() { return topY; }
    public static int getCenterX() { return centerX; }
    
    protected final void setDirty(boolean dirty) { this.dirty2 = dirty; }
    protected final boolean isDirty2() { return dirty2; }
}
