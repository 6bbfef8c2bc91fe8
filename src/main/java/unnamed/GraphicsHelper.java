/*
 * Contract for a drawing backend: clipped text drawing and measuring, frame drawing, image loading
 * with optional scaling, a load, unload and reset lifecycle, and a key filter.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public interface GraphicsHelper {

    void drawText(Graphics g, String text, int x, int y, int clipX,
                  int clipY, int clipRight, int clipBottom);

    int getTextWidth(String text);

    int getTextHeight(String text);

    void drawFrame(Graphics g, int x, int y, int width, int height,
                   int offsetX, int offsetY, int[] values);

    void setFrames(Image[] frames);

    void setAnimations(Image[][] animations);

    void load();

    void unload();

    Image getBackground();

    Image getFrame();

    Image getIcon();

    Image loadImage(String path);

    Image loadScaledImage(String path, boolean scaled);

    void reset();

    boolean acceptsKey(int keyCode);
}
