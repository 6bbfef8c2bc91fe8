/*
 * Draws a screen header with the header bar image at the top left and, optionally, a framed strip
 * with three shaded lines beneath it. A single line of text is drawn over it, centred when it
 * fits. setText, called from the constructor, works out the text's x position and width and
 * shortens it with "..." when needed. paint reads those values, and an x of -1 tells it to draw no
 * text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Backdrop extends Component {
    /**
     * The bar image height plus barExtra, less 2. This is one row below the lowest shaded line
     * that paint draws, and it is passed to setPosition as the component's height.
     */
    public static final int spacing = ImageLoader.getImage(ImageLoader.HEADER_BAR)
            .getHeight() + Layout.barExtra - 2;
    private static final int fontHeight = MathUtil.getLineHeight((byte) 4);
    private boolean showBackdrop = true;  // Whether to show backdrop
    private String text;
    /**
     * A value of -1 marks null or empty text, and paint then skips drawing it.
     */
    private int textX;
    private int textWidth = -1;  // Width of the current text

    public Backdrop(String text) {
        this(text, true);
    }

    public Backdrop(String text, boolean showBackdrop) {
        this.showBackdrop = showBackdrop;
        int width = ImageLoader.getImage(ImageLoader.HEADER_BAR).getWidth();
        this.setPosition(width, spacing);
        this.setText(text);  // Set text
    }

    public final boolean handleKey(int key) {
        return false;  // Doesn't handle keypresses
    }

    public final void paint(Graphics g) {
        // The bar and lines are drawn across the full screen width, so the clip is reset to the
        // whole screen first.
        ScreenCanvas.setFullClip(g);
        int barWidth = Layout.screenWidth;
        if (this.showBackdrop) {
            common.GraphicsHelper.drawFramedBox(g, 0, ImageLoader.getImage(ImageLoader.HEADER_BAR)
                    .getHeight() - 5,
                    barWidth, Layout.barExtra, 4, 0, Colors.frameColors);
            // The box starts at bar height minus 5 and is barExtra tall. These three lines fill
            // the rows from its bottom edge, at offsets -5, -4 and -3.
            g.setColor(0x404040);  // Shadow
            g.drawLine(
                0, ImageLoader.getImage(ImageLoader.HEADER_BAR).getHeight() +
                    Layout.barExtra - 5, barWidth,
                ImageLoader.getImage(ImageLoader.HEADER_BAR).getHeight() +
                    Layout.barExtra - 5);
            g.setColor(0x707070);  // Mid tone
            g.drawLine(
                0, ImageLoader.getImage(ImageLoader.HEADER_BAR).getHeight() +
                    Layout.barExtra - 4, barWidth,
                ImageLoader.getImage(ImageLoader.HEADER_BAR).getHeight() +
                    Layout.barExtra - 4);
            g.setColor(0xcfcfcf);  // Highlight
            g.drawLine(
                0, ImageLoader.getImage(ImageLoader.HEADER_BAR).getHeight() +
                    Layout.barExtra - 3, barWidth,
                ImageLoader.getImage(ImageLoader.HEADER_BAR).getHeight() +
                    Layout.barExtra - 3);
        }
        // Draw the bar image
        g.drawImage(ImageLoader.getImage(ImageLoader.HEADER_BAR), 0, 0,
            Graphics.LEFT|Graphics.TOP);
        if (this.textX > -1) {
            // The text is clipped to textX through textX+textWidth and one line height, and the
            // previous clip is restored afterwards.
            this.saveClip(g);
            MathUtil.drawClippedText(g, this.text,
                this.textX, Layout.textY,
                this.textX, Layout.textY,
                this.textX + this.textWidth, Layout.textY + fontHeight,
                (byte) 4);
            this.restoreClip(g);
        }
    }

    // Change the text
    public final void setText(String text) {
        this.text = text;
        if (this.text == null || this.text.length() <= 0) {
            this.textX = -1;
            return;
        }

        // Check if text is too wide
        this.textWidth = MathUtil.measureString(this.text,
                                              (byte) 4);
        // For example, a screen width of 176 and a text width of 100 give textX = 38.
        this.textX = (Layout.screenWidth - this.textWidth) / 2;
        if (this.textX < Layout.textMinX) {
            int maxWidth = Layout.screenWidth - Layout.textMinX;
            this.textX = Layout.textMinX;
            String shortS;
            // The width of "..." is reserved, then trailing characters are subtracted one at a
            // time until the rest fits.
            if (this.textWidth > maxWidth) {  // Truncate over long text
                maxWidth -= MathUtil.measureString("...",
                                                 (byte) 4);
                for(int i = this.text.length() - 1; ; i--) {
                    if (this.textWidth <= maxWidth) {
                        shortS = this.text.substring(0, i) +
                                 "...";
                        break;
                    }
                    char c = this.text.charAt(i);
                    this.textWidth -= MathUtil.measureChar(c,
                        (byte) 4);
                }
            } else {  // Can display the full text
                shortS = this.text;
            }
            this.text = shortS;
            // The final string is measured again so that paint clips to its real width and not the
            // loop's running total.
            this.textWidth = MathUtil.measureString(this.text, (byte) 4);
        }
    }
}
