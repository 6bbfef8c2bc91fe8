/*
 * Component that draws an ItemData's icon at its own position, ignores keys and takes its size and
 * name from the item.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteWrapper extends Component
{
    ItemData sprite;
    
    public SpriteWrapper(ItemData sprite)
    {
        this.sprite = sprite;
    }
    
    public final boolean handleKey(int i)
    {
        return false;
    }
    
    public final void paint(Graphics g)
    {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y set the icon's top-left corner.
        g.drawImage(sprite.getIcon(), getX(), getY(), 20);
    }
    
    public final int getWidth2()
    {
        return sprite.getIndex();
    }
    
    public final String getName()
    {
        return sprite.getTitle();
    }
    
    public final int getHeight2()
    {
        return sprite.getItemHeight();
    }
    
    public final void moveBy(int i, int j)
    {
        setXAndHeight(i+sprite.getPosX(), j+sprite.getPosY());
    }
}
