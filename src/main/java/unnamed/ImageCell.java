package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* Cell of a grid that shows one of two images.
* 
*/
public final class ImageCell
{
    // The two images the cell can show.
    private Image imageA = null;
    private Image imageB = null;
    
    /**
     * False by default, so the second image is drawn until this is set.
     */
    public boolean useImageA = false;
    public boolean singleImage = false;
    
    private int col;
    private int row;
    
    /**
    * Class constructor accepting the cell position and the two images it
    * can show.
    * 
    * @param cellCol
    *            Column of the cell, starting at 1.
    * @param cellRow
    *            Row of the cell, starting at 1.
    * @param initialSide
    *            True if the first image is shown.
    * @param firstImage
    *            Image shown while the flag is set.
    * @param secondImage
    *            Image shown otherwise.
    */
    public ImageCell(int cellCol, int cellRow, boolean initialSide,
            Image firstImage, Image secondImage)
    {
        // Assign member variables the values provided in the constructor.
        singleImage = false;
        // Column and row are given from 1 and stored from 0: column 1 draws at Layout.OFFSET_X +
        // 2, column 3 at 2 * Layout.CELL_WIDTH + Layout.OFFSET_X + 2.
        col = cellCol - 1;
        row = cellRow - 1;
        useImageA = initialSide;
        imageA = firstImage;
        imageB = secondImage;
    }
    
    /**
    * Class constructor accepting only the two images of the cell.
    * 
    * @param imgA
    *            First image of the cell.
    * @param imgB
    *            Second image of the cell.
    */
    public ImageCell(Image imgA, Image imgB)
    {
        imageA = imgA;
        imageB = imgB;
        // col and row stay 0 here, so this cell draws at the first grid position, Layout.OFFSET_X
        // + 2 by Layout.OFFSET_Y + 3.
        singleImage = true;
    }
    
    /**
    * Draw the image cell at its grid location.
    * 
    * @param graphics
    *            Graphics context object used to perform graphics operations.
    */
    public final void draw(Graphics graphics)
    {
        // Pick the image according to the flag and draw it at the cell's
        // location.
        if(useImageA)
            graphics.drawImage(imageA, (col * Layout.CELL_WIDTH) + Layout.OFFSET_X + 2,
                    (row * Layout.CELL_HEIGHT) + Layout.OFFSET_Y + 3, Graphics.LEFT
                            | Graphics.TOP);
        else
            graphics.drawImage(imageB, (col * Layout.CELL_WIDTH) + Layout.OFFSET_X + 2,
                    (row * Layout.CELL_HEIGHT) + Layout.OFFSET_Y + 3, Graphics.LEFT
                            | Graphics.TOP);
    }
}
