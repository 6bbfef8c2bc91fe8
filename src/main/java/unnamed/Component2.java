/*
 * Abstract base for a screen element that keeps its own rectangle, visibility, active and focus
 * flags and a saved Graphics clip. Subclasses supply painting and key handling, while pointer and
 * focus handlers report events as unhandled unless overridden. restoreClip puts back whatever clip
 * the last saveClip stored, so the pair can bracket drawing that applyClip narrows to the
 * element's bounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Component2
{
	protected boolean active = false;
	private boolean focused = false;
	protected int x = 0;
	private int y = 0;
	private int width;
	private int height;
	private boolean visible = true;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;

	public boolean isSelectable()
	{
		return true;
	}

	public boolean hasChanged()
	{
		return false;
	}

	public final void saveClip(Graphics gfx)
	{
		clipX = gfx.getClipX();
		clipY = gfx.getClipY();
		clipWidth = gfx.getClipWidth();
		clipHeight = gfx.getClipHeight();
	}

	public final void restoreClip(Graphics gfx)
	{
		gfx.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public abstract void paint(Graphics gfx);

	public final boolean isFocused()
	{
		// Focus counts only while the element is active, so setFocused(true) on an inactive
		// element still leaves this false.
		return active && focused;
	}

	public abstract boolean handleKey(int keyCode);

	public boolean handlePointer(int x, int y)
	{
		return false;
	}

	public boolean handleFocus(boolean focus)
	{
		return false;
	}

	public final void setBounds(int x, int y, int width, int height)
	{
		setPosition(x, y);
		// setLocation receives width and height here; each half also sets the element visible
		// again, undoing an earlier setVisible(false).
		setLocation(width, height);
	}

	public final void setPosition(int x, int y)
	{
		this.x = x;
		setY(y);
		setVisible(true);
	}

	public final void setLocation(int width, int height)
	{
		setWidth(width);
		setHeight(height);
		setVisible(true);
	}

	public final boolean isVisible()
	{
		return visible;
	}

	public final boolean isActive()
	{
		return active;
	}

	public final void setActive(boolean active)
	{
		this.active = active;
	}

	public final int getRight()
	{
		return x + width;
	}

	public final int getBottom()
	{
		// Uses the overridable getHeight, so a subclass height override moves the bottom edge and
		// applyClip's height as well.
		return y + getHeight();
	}

	public final int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public void setFocused(boolean focused)
	{
		this.focused = focused;
	}

	public final int getX()
	{
		return x;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public final int getY()
	{
		return y;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public final void applyClip(Graphics gfx)
	{
		gfx.setClip(x, y, width, getHeight());
	}
}
