/*
 * Base for drawable items: each instance keeps its own position, size and visible, focused and
 * enabled flags, and subclasses supply paint and handleKey. The placement calls setXAndHeight,
 * setPosition and setBounds also switch the item back to enabled, so placing a disabled item
 * re-enables it. saveClip and restoreClip share one saved rectangle per instance, so a second save
 * before a restore replaces the first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A base class for visible components.
 */
public abstract class Component
{
    protected boolean visible;
	private boolean focused;
    protected int x;
    private int y;
    private int width;
    private int height;
	private boolean enabled = true;

    // Clipping state for save/restore operations
    private int savedX;
    private int savedY;
    private int savedWidth;
    private int savedHeight;


    /**
     * New components start hidden and unfocused; enabled is already true from its field
     * initializer.
     */
    public Component() 
	{
        visible = false;
		focused = false;
        x = 0;
        y = 0;
    }

    // Focus
    public boolean canFocus() { return true; }
    /**
     * True only when the item is both visible and focused; either flag alone is not enough.
     */
    public final boolean isActive() { return (visible && focused); }

    /**
     * Sets the width and height.
     */
    public final void setPosition(int width, int height)
	{
        // Stores width and height through the overridable setters, so subclass overrides run, then
        // re-enables the item.
        setWidth(width);
        setHeight(height);
		enable();
    }

    /**
     * Sets position and size in one call.
     */
    public final void setBounds(int x, int y, int width, int height)
	{
        // Coordinates are applied before size, and both steps end by enabling the item.
        setXAndHeight(x, y);
        setPosition(width, height);
    }

    /**
     * Sets both coordinates in one call.
     */
    public final void setXAndHeight(int x, int y) 
	{
        this.x = x;
        setY(y);
		enable();
    }

    // Layout 
    public final int getRight() 
	{
		return (x + width);
    }

    public final int getBottom() 
	{
		// Uses getHeight() rather than the field, so a subclass that reports a variable height,
		// such as a row that grows while active, gets a matching bottom edge.
		return (y + getHeight());
    }
    
    // Clipping
    public final void applyClip(Graphics g)
	{
        // The clip height also comes from getHeight(), so an overridden height changes the clip
        // too.
        g.setClip(x, y, width, getHeight());
    }

    public final void enable() { setEnabled(true); }
	public boolean containsPoint(int x, int y) { return false; }
	public boolean onActivate(boolean isUp) { return false; }
	public boolean isSelectable() { return false; }

	public final boolean isEnabled() { return enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /*============================================================
     * GETTERS/SETTERS
     *============================================================*/

    // Dimensions
    public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }

    public final boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    
    public final int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    
	public void setFocused(boolean focused) { this.focused = focused; }
    
    public final int getX() { return x; }
    public void setX(int x) { this.x = x; }

    public final int getY() { return y; }
	public void setY(int y) { this.y = y; }    
        
    // ============================================================
    // DRAWING
    // ============================================================

	/**
	 * Renders this component to the graphics context.
	 */
	public abstract void paint(Graphics g);

    // ============================================================
    // CLIPPING
    // ============================================================

    /**
     * saves the current clip region. call restoreClip() to restore.
     */
    public final void saveClip(Graphics g)
	{
        // Records the current clip of g so restoreClip can put it back after applyClip narrows it.
        savedX = g.getClipX();
        savedY = g.getClipY();
        savedWidth = g.getClipWidth();
        savedHeight = g.getClipHeight();
    }

    /**
     * Restores the clip region saved by saveClip().
     */
    public final void restoreClip(Graphics g)
	{
        g.setClip(savedX, savedY, savedWidth, savedHeight);
    }

    // ============================================================
    // INPUT HANDLING
    // ============================================================

	/**
	 * Handles keyboard input.
	 */
	public abstract boolean handleKey(int keyCode);
}
