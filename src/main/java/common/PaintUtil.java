/*
 * Static drawing helpers for screens: a fading translucent shadow band, text cut to a width with
 * an ellipsis, boxes with table-driven rounded corners, a two-tone separator, a centred pointer
 * sprite and a two-pass image resize. Each one draws straight into the Graphics it is given.
 * shadowBuffer is the only mutable state, and drawFrame needs the three style tables to keep five
 * entries with matching row counts.
 */
package common;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import unnamed.CreditsScreen;
import unnamed.Device;
import unnamed.Geometry;
import unnamed.Layout;
import unnamed.MenuPanel;
import unnamed.PopupForm;
import unnamed.PromptScreen;

public final class PaintUtil {
    private static int[] shadowBuffer;
    // Horizontal inset of each rounded corner row, per skin style
    private static final int[][] cornerInsets = {{0}, {2, 1}, {4, 2, 1, 1}, {3, 1, 1, 0}, {5, 3, 2, 1, 1, 0}};
    // Border pixels drawn on each rounded corner row, per skin style
    private static final int[][] cornerWidths = {{0}, {0, 1}, {0, 2, 1, 1}, {0, 2, 3, 3}, {0, 2, 4, 3, 2, 3}};
    // Border thickness per skin style
    private static final int[] borderThickness = {1, 1, 1, 2, 2};

    /**
     * Passes overlay as false, so the screen-type test in drawShadowChecked applies.
     */
    public static void drawShadow(Graphics g, int steps, int alpha, int fromX, int toX) {
        drawShadowChecked(g, steps, fromX, toX, false);
    }

    public static void drawShadowChecked(Graphics g, int steps, int fromX, int toX, boolean overlay) {
        // Draws only when overlay is set, or when the current screen is none of Device,
        // CreditsScreen, PromptScreen or MenuPanel and is a PopupForm only if the previous screen
        // is a PromptScreen.
        if (overlay || !(GameLoader.gameCanvas.getCurrent() instanceof Device) && !(GameLoader.gameCanvas.getCurrent() instanceof CreditsScreen) && !(GameLoader.gameCanvas.getCurrent() instanceof PromptScreen) && !(GameLoader.gameCanvas.getCurrent() instanceof MenuPanel) && (!(GameLoader.gameCanvas.getCurrent() instanceof PopupForm) || (GameLoader.gameCanvas.getPrevious() instanceof PromptScreen))) {
            shadowBuffer = new int[toX - fromX + 2 * Layout.shadowRadius];
            boolean pastStart = false;
            int shade = 2;
            int pos = fromX - Layout.shadowRadius;
            // Alpha climbs by 3 per pixel over the shadowRadius pixels before fromX, holds through
            // the range and falls by 3 per pixel after toX. With radius 4 the column reads 5, 8,
            // 11, 14, 14 ... 14, 11, 8, 5.
            while (pos < toX + Layout.shadowRadius) {
                if (pos == fromX) {
                    pastStart = true;
                }
                // Fade in before the range and fade out after it
                if (shade != 0 && (pos > toX || pos < fromX)) {
                    if (pastStart) {
                        shade -= 3;
                    } else {
                        shade += 3;
                    }
                }
                // Caps alpha at 234 so no pixel is fully opaque; from the cap the fade-out can
                // fall exactly to 0.
                if (shade > 234) {
                    shade = 234;
                }
                shadowBuffer[pos - (fromX - Layout.shadowRadius)] = shade << 24;
                ++pos;
            }
            int column = 0;
            // With width and scan length 1 the buffer is painted as a vertical strip at x = column
            // from y = fromX - shadowRadius, so fromX and toX act as y values and steps sets the
            // band's width.
            while (column < steps) {
                g.drawRGB(shadowBuffer, 0, 1, column, fromX - Layout.shadowRadius, 1, toX - fromX + 2 * Layout.shadowRadius, true);
                ++column;
            }
        }
    }

    /**
     * Null or empty text gives an empty string, and text narrower than maxWidth comes back as is.
     * Widths come from measureString with style 1.
     */
    public static String truncateText(String text, int maxWidth, byte style) {
        if (text != null) {
            if (text.length() != 0) {
                if (!text.equals("")) {
                    if (MathUtil.measureString(text, ((byte) 1)) >= maxWidth) {
                        String cut = text;
                        // Drops one trailing character per pass until the prefix plus '...' fits,
                        // so the result is at least '...'. With 6-pixel characters and maxWidth
                        // 40, 'Goodbye' becomes 'Goo...' at 36 pixels.
                        while (true) {
                            String candidate = new StringBuffer().append(cut).append("...").toString();
                            if (MathUtil.measureString(candidate, ((byte) 1)) < maxWidth || cut.length() == 0) {
                                break;
                            }
                            cut = cut.substring(0, cut.length() - 1);
                        }

                        return new StringBuffer().append(cut).append("...").toString();
                    }

                    return text;
                }
            }
        }

        return "";
    }

    /**
     * Mode bits: 1 border, 2 flat fill, 4 vertical gradient, 8 square bottom corners. colors is
     * read in order: the border first when bit 1 is set, then the fill or the gradient's two ends.
     * skinStyle must be 0 to 4.
     */
    public static void drawFrame(Graphics g, int x, int y, int w, int h, int mode, int skinStyle, int[] colors) {
        boolean hasBorder = (mode & 1) != 0;
        boolean hasFill = (mode & 2) != 0;
        boolean hasGradient = (mode & 4) != 0;
        boolean roundBottom = (mode & 8) == 0;
        boolean fillRows = hasFill | hasGradient;

        int borderColor = 0;
        int fillColor = 0;
        int gradientFrom = 0;
        int gradientTo = 0;
        if (hasBorder) {
            borderColor = colors[0];
        }

        if (hasFill) {
            fillColor = hasBorder ? colors[1] : colors[0];
        }

        if (hasGradient) {
            gradientFrom = hasBorder ? colors[1] : colors[0];
            gradientTo = hasBorder ? colors[2] : colors[1];
        }

        int fromRed = 0;
        int toRed = 0;
        int fromGreen = 0;
        int toGreen = 0;
        int fromBlue = 0;
        int toBlue = 0;
        if (hasGradient) {
            fromRed = gradientFrom >> 16 & 255;
            toRed = gradientTo >> 16 & 255;
            fromGreen = gradientFrom >> 8 & 255;
            toGreen = gradientTo >> 8 & 255;
            fromBlue = gradientFrom & 255;
            toBlue = gradientTo & 255;
        }

        // Each corner row is narrowed by its inset and gets edge border pixels at both ends; style
        // 2 trims its rows by 4, 2, 1, 1. drawRect spans t + 1 pixels, hence thickness minus one.
        int topInset = cornerInsets[skinStyle][0];
        int cornerRows = cornerInsets[skinStyle].length;
        int thickness = borderThickness[skinStyle] - 1;
        for (int row = 0; row < h; row++) {
            int inset = 0;
            int edge = 0;
            if (row < cornerRows) {
                inset = cornerInsets[skinStyle][row];
                edge = cornerWidths[skinStyle][row];
            } else if (roundBottom && row >= h - cornerRows) {
                // Bottom rows read the tables mirrored, so the last row uses entry 0.
                int mirrored = h - row - 1;
                inset = cornerInsets[skinStyle][mirrored];
                edge = cornerWidths[skinStyle][mirrored];
            }

            if (fillRows) {
                if (hasGradient) {
                    // t is row / h in 16.16 fixed point. With h 4, row 2 and red going 0 to 200, t
                    // is 32768 and red is 100.
                    int t = (row << 16) / h;
                    g.setColor(((fromRed + (t * (toRed - fromRed) >> 16)) << 16) | ((fromGreen + (t * (toGreen - fromGreen) >> 16)) << 8) | (fromBlue + (t * (toBlue - fromBlue) >> 16)));
                } else {
                    g.setColor(fillColor);
                }

                // A zero-height drawRect is a one-pixel line w - 2 * inset pixels long, which
                // narrows the corner rows.
                g.drawRect(x + inset, y + row, w - 1 - (inset << 1), 0);
            }

            if (hasBorder && edge > 0) {
                g.setColor(borderColor);
                g.drawRect(x + inset, y + row, edge - 1, 0);
                g.drawRect(x + w - inset - edge, y + row, edge - 1, 0);
            }
        }

        // The straight edges join the corners; at most two pixels thick, each outline rectangle
        // comes out solid.
        if (hasBorder) {
            g.setColor(borderColor);
            g.drawRect(x + topInset, y, w - 1 - (topInset << 1), thickness);
            g.drawRect(x + topInset, y - thickness + h - 1, w - 1 - (topInset << 1), thickness);
            g.drawRect(x, y + cornerRows, thickness, h - (cornerRows << 1) - 1);
            g.drawRect(x - thickness + w - 1, y + cornerRows, thickness, h - (cornerRows << 1) - 1);
        }
    }

    /**
     * The clip is reset to the full screen. Both lines span w + 1 pixels because drawLine includes
     * its end points.
     */
    public static void drawSeparator(Graphics g, int x, int y, int w) {
        g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        int lightColor = 10665682;
        int darkColor = 601929;
        g.setColor(lightColor);
        g.drawLine(x, y, x + w, y);
        g.setColor(darkColor);
        g.drawLine(x, y - 1, x + w, y - 1);
    }

    /**
     * Sets transform and position on every call because the sprite is shared; transform 1 is
     * TRANS_MIRROR_ROT180, a vertical flip.
     */
    public static void drawPointer(Graphics g, boolean flipped, int centerX, int centerY) {
        Sprite sprite = GameLoader.gameData.pointer;
        int width = (((Layer)sprite).getWidth());
        if(flipped) {
            sprite.setTransform(1);
        }
        else {
            sprite.setTransform(0);
        }

        ((Layer)sprite).setPosition(centerX - width / 2, centerY - width / 2);
        sprite.paint(g);
    }

    /**
     * Nearest-neighbour resize: each output column, then row, is clipped to one pixel and the
     * source is shifted so sample pos >> 16 lands there. step is the size ratio in 16.16 fixed
     * point, and pos starts half a step in, so shrinking 100 to 50 picks columns 1, 3, 5. Both
     * target sizes must be positive.
     */
    public static Image scaleImage(Image src, int targetWidth, int targetHeight) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        // First pass: resample columns to the target width
        Image stretched = Image.createImage(targetWidth, srcHeight);
        Graphics g = stretched.getGraphics();
        int step = (srcWidth << 16) / targetWidth;
        int pos = step / 2;
        for (int col = 0; col < targetWidth; ++col) {
            g.setClip(col, 0, 1, srcHeight);
            g.drawImage(src, col - (pos >> 16), 0, 20);
            pos += step;
        }

        // Second pass: resample rows to the target height
        Image result = Image.createImage(targetWidth, targetHeight);
        g = result.getGraphics();
        step = (srcHeight << 16) / targetHeight;
        pos = step / 2;
        for (int row = 0; row < targetHeight; ++row) {
            g.setClip(0, row, targetWidth, 1);
            g.drawImage(stretched, 0, row - (pos >> 16), 20);
            pos += step;
        }

        System.gc();
        return result;
    }
}
