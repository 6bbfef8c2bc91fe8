/*
 * Takes its position from the Style's primary and secondary values, its color from the tertiary
 * value and its shape kind from the type; width and height are inherited from Component and not
 * set here. paint switches on the type code and draws nothing for a code it does not list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws one shape sized and colored from a Style (type, width, height, color).
 */
public final class ShapeWidget extends Component
{
    private int color;
    private int shapeType;

    public ShapeWidget(Style cfg)
    {
        this.setPosition(cfg.getPrimary(), cfg.getSecondary());

        this.color = cfg.getTertiary();
        this.shapeType = cfg.getType();
    }

    public final boolean handleKey( int keyCode )
    {
        // No key is ever reported as handled.
        return false;
    }

    public final void paint( Graphics graphics )
    {
        switch (this.shapeType) {
            // Type 7 is a right-pointing triangle: x 10, y 20, width 8, height 12 give corners
            // (10,20), (10,32) and the tip (18,26).
            case 7:
                graphics.setColor(this.color);
                graphics.fillTriangle(
                        this.getX(),
                        this.getY(),
                        this.getX(),
                        this.getY() + this.getHeight(),
                        this.getX() + this.getWidth(),
                        this.getY() + this.getHeight() / 2 );
                break;

            // Type 8 mirrors type 7: the tip is at x minus width, so the shape reaches left of x.
            case 8:
                graphics.setColor(this.color);
                graphics.fillTriangle(
                        this.getX(),
                        this.getY(),
                        this.getX(),
                        this.getY() + this.getHeight(),
                        this.getX() - this.getWidth(),
                        this.getY() + this.getHeight() / 2 );
                break;

            // Type 4 is an ellipse outline inside the bounding box, and type 5 below is the filled
            // version.
            case 4:
                graphics.setColor(this.color);
                graphics.drawArc(this.getX(), this.getY(), this.getWidth(), this.getHeight(), 0, 360);
                break;

            case 3:
                graphics.setColor(this.color);
                graphics.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
                // In MIDP drawRect covers width + 1 by height + 1, so the outline adds one pixel
                // on the right and bottom edges beyond the fill.
                graphics.drawRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
                break;

            case 5:
                graphics.setColor(this.color);
                graphics.fillArc(this.getX(), this.getY(), this.getWidth(), this.getHeight(), 0, 360);
                // The outline is drawn over the fill the same way as for type 3.
                graphics.drawArc(this.getX(), this.getY(), this.getWidth(), this.getHeight(), 0, 360);
                break;

            case 2:
                graphics.setColor(this.color);
                graphics.drawRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
                break;
        }
    }
}
