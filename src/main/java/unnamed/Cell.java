/*
 * Draws one reversi piece on the board grid, choosing between two piece images that are held in
 * static fields and shared by every instance. Either constructor loads any image that is still
 * null: it uses the Game2Loader by index when the large-files property is true, and otherwise a
 * named PNG through GraphicsHelper. releaseImages drops both images, so the next construction
 * loads them again, and draw picks the image by the black flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A reversi piece on the board; the white and black images are shared by all
 * pieces.
 */
public final class Cell {

    /**
     * empty is true only for pieces made with the two-argument constructor; such pieces keep
     * column and row 0 and black false.
     */
    public boolean empty, black;
    /**
     * Zero-based grid position, converted from the one-based arguments of the five-argument
     * constructor.
     */
    private int column, row;
    private static Image whiteImage = null;
    private static Image blackImage = null;

    /**
     * Creates an empty piece; it only makes sure the shared images are loaded and leaves position
     * and colour at their defaults.
     */
    public Cell(Game2Loader source, GraphicsHelper lm) {

        empty = true;
        if (whiteImage == null) {
            // In this mode the white image is index 3 of the packed loader and the black one,
            // below, is index 1.
            if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
                whiteImage = source.loadImage(3);
            } else {
                whiteImage = lm.loadImage("reversi_white1.png");
            }

        }
        if (blackImage == null) {
            if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
                blackImage = source.loadImage(1);
            } else {
                blackImage = lm.loadImage("reversi_black1.png");
            }

        }
    }

    /**
     * The first argument becomes column and the second row, each lowered by one, so passing 1 and
     * 1 places the piece in the top-left cell.
     */
    public Cell(int prow, int pcolumn, boolean clr, Game2Loader source, GraphicsHelper lm) {

        empty = false;
        column = prow - 1;
        row = pcolumn - 1;
        black = clr;

        if (whiteImage == null) {
            if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
                whiteImage = source.loadImage(3);
            } else {
                whiteImage = lm.loadImage("reversi_white1.png");
            }

        }
        if (blackImage == null) {
            if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
                blackImage = source.loadImage(1);
            } else {
                blackImage = lm.loadImage("reversi_black1.png");
            }

        }
    }

    /**
     * Each cell step is the cell size plus a 2-pixel gap, offset by the board origin; for example
     * column 3 with cellWidth 20 gives x = 3 * 22 + boardX = 66 + boardX, with the image anchored
     * at its top-left corner.
     */
    public final void draw(Graphics g) {

        if (!black) {

            g.drawImage(whiteImage, (column * (Layout.cellWidth + 2)) + Layout.boardX, (row * (Layout.cellHeight + 2)) + Layout.boardY, Graphics.TOP | Graphics.LEFT);
        } else {

            g.drawImage(blackImage, (column * (Layout.cellWidth + 2)) + Layout.boardX, (row * (Layout.cellHeight + 2)) + Layout.boardY, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * After this call, existing pieces need a new Cell to be constructed before they are drawn
     * again, because only the constructors reload the images.
     */
    public static void releaseImages() {

        whiteImage = null;
        blackImage = null;
    }
}
