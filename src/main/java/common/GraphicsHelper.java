/*
 * Static drawing helpers for the canvas screens; they read the shared sprite and canvas through
 * GameLoader. They centre and flip the shared sprite, draw two-tone divider lines, and paint a
 * translucent black band with faded edges over a region, unless the screen just left is one of
 * several dialog-type screens. They also shorten text with an ellipsis, draw boxes with stepped
 * corners and flat or gradient fills driven by the three step tables, and resize images by
 * nearest-neighbour sampling in two passes. The only mutable state is the row buffer, which each
 * fade rebuilds.
 */
package common;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AgreementScreen;
import unnamed.DialogScreen;
import unnamed.DialogScreen2;
import unnamed.Layout;
import unnamed.Message2;
import unnamed.MathUtil;
import unnamed.ItemMenuScreen;

/**
 * Graphics drawing utilities.
 * Handles sprites, dividers, fade effects, text truncation, framed boxes, image scaling.
 */
public final class GraphicsHelper {

    /**
     * The alpha column for the fade. It is reallocated on every fade that draws, sized to the band
     * plus a margin above and below.
     */
    private static int[] rowBuffer;
    /**
     * Indexed by styleIndex. Row i of a box corner is indented stepOffsets[style][i] pixels, so
     * the inner array's length is the number of rows the corner spans.
     */
    private static final int[][] stepOffsets = new int[][]{{0}, {2, 1}, {4, 2, 1, 1}, {3, 1, 1, 0}, {5, 3, 2, 1, 1, 0}};
    /**
     * The width of the border run drawn at each corner row, paired index for index with
     * stepOffsets.
     */
    private static final int[][] stepSizes = new int[][]{{0}, {0, 1}, {0, 2, 1, 1}, {0, 2, 3, 3}, {0, 2, 4, 3, 2, 3}};
    /**
     * Border thickness plus one for each style: styles 3 and 4 draw edges two pixels thick, and
     * the others draw one-pixel edges.
     */
    private static final int[] stepCounts = new int[]{1, 1, 1, 2, 2};

    public static void drawSpriteAt(Graphics g, boolean flipped, int x, int y) {
        // The width is used for both offsets, so the sprite is centred on (x, y) as a square.
        int spriteWH = ((Layer) GameLoader.gameState.sprite).getWidth();
        int spriteX = x - spriteWH / 2;
        int spriteY = y - spriteWH / 2;
        Sprite sprite = GameLoader.gameState.sprite;

        if (flipped) {
            // Transform 1 is Sprite.TRANS_MIRROR_ROT180, a vertical flip. Setting 0 otherwise is
            // needed because the sprite is shared, and the last transform would persist.
            sprite.setTransform(1);
        } else {
            sprite.setTransform(0);
        }

        ((Layer) sprite).setPosition(spriteX, spriteY);
        sprite.paint(g);
    }

    public static void drawDivider(Graphics g, int x, int y, int length) {
        // Resets the clip to the whole screen first, so a clip left by earlier drawing cannot hide
        // the line.
        g.setClip(0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);
        int shadowColor = 0xA2BED2;
        int lineColor = 0x092F49;
        g.setColor(shadowColor);
        // A light line is drawn on y and a dark line one pixel above it.
        g.drawLine(x, y, x + length, y);
        g.setColor(lineColor);
        g.drawLine(x, y - 1, x + length, y - 1);
    }

    public static void drawFade(Graphics g, int width, int x, int top, int bottom) {
        drawFadeBands(g, width, top, bottom, false);
    }

    public static void drawFadeBands(Graphics g, int width, int top, int bottom, boolean forceDestroy) {
        // The band is skipped when the previous screen is an AgreementScreen, DialogScreen,
        // Message2 or ItemMenuScreen. Coming from a DialogScreen2 skips it too, unless the current
        // screen is a Message2. forceDestroy draws the band in every case.
        if (forceDestroy
                || !(GameLoader.canvas.getPreviousScreen() instanceof AgreementScreen)
                && !(GameLoader.canvas.getPreviousScreen() instanceof DialogScreen)
                && !(GameLoader.canvas.getPreviousScreen() instanceof Message2)
                && !(GameLoader.canvas.getPreviousScreen() instanceof ItemMenuScreen)
                && (!(GameLoader.canvas.getPreviousScreen() instanceof DialogScreen2)
                        || GameLoader.canvas.getCurrentScreen() instanceof Message2)) {

            rowBuffer = new int[bottom - top + (Layout.FADE_MARGIN << 1)];
            // Alpha rises 3 per row through the top margin, stays flat across the band, and falls
            // 3 per row below it. With a margin of 10, for example, the top rows hold 5, 8, ...
            // 32, and the band holds 32.
            int fadeAlpha = 2;
            boolean fadeDirection = false;

            for (int i = top - Layout.FADE_MARGIN; i < bottom + Layout.FADE_MARGIN; i++) {
                if (i == top) {
                    fadeDirection = true;
                }

                if (fadeAlpha != 0 && (i > bottom || i < top)) {
                    if (fadeDirection) {
                        fadeAlpha -= 3;
                    } else {
                        fadeAlpha += 3;
                    }
                }

                // Caps alpha at 234, so a tall margin never makes the band fully opaque.
                if (fadeAlpha > 234) {
                    fadeAlpha = 234;
                }

                // The RGB part stays 0, so each entry is black with only its alpha set.
                rowBuffer[i - (top - Layout.FADE_MARGIN)] = fadeAlpha << 24;
            }

            // One column image drawn at each x blends with what is under it (MicroEmulator's drawRGB
            // on the screen buffer replaces the pixels instead).
            Image column = Image.createRGBImage(rowBuffer, 1, rowBuffer.length, true);
            for (int i = 0; i < width; i++) {
                // The same column is drawn once per x, with alpha applied.
                g.drawImage(column, i, top - Layout.FADE_MARGIN, 20);
            }
        }
    }

    /**
     * Null or empty text returns "". Otherwise characters are cut from the end until the text plus
     * "..." is narrower than width, or only "..." is left.
     */
    public static String truncateText(String text, int width, byte fontStyle) {
        String result = text;

        if (text != null && result.length() != 0 && !result.equals("")) {
            if (MathUtil.measureString(result, fontStyle) < width) {
                return result;
            } else {
                // Example: if "Hello" is too wide but "Hel..." fits, two characters are dropped
                // and "Hel..." is returned.
                while (result.length() > 0 && MathUtil.measureString(new StringBuffer().append(result).append("...").toString(), fontStyle) >= width) {
                    result = result.substring(0, result.length() - 1);
                }

                return new StringBuffer().append(result).append("...").toString();
            }
        } else {
            return "";
        }
    }

    public static void drawFramedBox(Graphics g, int x, int y, int width, int height,
                                     int sideFlags, int styleIndex, int[] colors) {
        // Bit 1 draws the outline and corner runs, bit 2 gives a flat fill and bit 4 a gradient
        // fill. A set bit 8 leaves the bottom corner rows unstepped.
        boolean drawLeft = (sideFlags & 1) != 0;
        boolean drawTop = (sideFlags & 2) != 0;
        boolean drawBottom = (sideFlags & 4) != 0;
        boolean drawRight = (sideFlags & 8) == 0;
        boolean fillInner = drawTop || drawBottom;

        int topColor1 = 0;
        int topColor2 = 0;
        int bottomColor1 = 0;
        int bottomColor2 = 0;

        // Colours are taken in order from colors: the outline first when bit 1 is set, then the
        // fill colours. Flags 5 (outline plus gradient) therefore read three entries, and flags 2
        // read one.
        if (drawLeft) {
            topColor1 = colors[0];
        }

        if (drawTop) {
            topColor2 = drawLeft ? colors[1] : colors[0];
        }

        if (drawBottom) {
            bottomColor1 = drawLeft ? colors[1] : colors[0];
            bottomColor2 = drawLeft ? colors[2] : colors[1];
        }

        int redBottomStart = 0;
        int redBottomEnd = 0;
        int greenBottomStart = 0;
        int greenBottomEnd = 0;
        int blueBottomStart = 0;
        int blueBottomEnd = 0;

        if (drawBottom) {
            // Splits the start and end colours into channels for the per-row gradient below.
            redBottomStart = (bottomColor1 >> 16) & 0xFF;
            redBottomEnd = (bottomColor2 >> 16) & 0xFF;
            greenBottomStart = (bottomColor1 >> 8) & 0xFF;
            greenBottomEnd = (bottomColor2 >> 8) & 0xFF;
            blueBottomStart = bottomColor1 & 0xFF;
            blueBottomEnd = bottomColor2 & 0xFF;
        }

        // Example, style 2: the corner spans 4 rows indented 4, 2, 1 and 1 pixels, and the
        // straight edges are 1 pixel thick.
        int cornerIndent = stepOffsets[styleIndex][0];
        int cornerLength = stepOffsets[styleIndex].length;
        int thickness = stepCounts[styleIndex] - 1;

        for (int i = 0; i < height; i++) {
            int horizontalOffset = 0;
            int step = 0;

            if (i < cornerLength) {
                horizontalOffset = stepOffsets[styleIndex][i];
                step = stepSizes[styleIndex][i];
            } else if (drawRight && i >= height - cornerLength) {
                // Bottom rows reuse the top rows' values in reverse, so row height-1 matches row
                // 0.
                int mirrored = height - i - 1;
                horizontalOffset = stepOffsets[styleIndex][mirrored];
                step = stepSizes[styleIndex][mirrored];
            }

            if (fillInner) {
                if (drawBottom) {
                    // A 16.16 fixed-point fraction of the height. For example, row 5 of 10 gives
                    // 32768, halfway between the two colours; the last row stays just short of the
                    // end colour.
                    int progress = (i << 16) / height;
                    int r = redBottomStart + (progress * (redBottomEnd - redBottomStart) >> 16);
                    int g2 = greenBottomStart + (progress * (greenBottomEnd - greenBottomStart) >> 16);
                    int b = blueBottomStart + (progress * (blueBottomEnd - blueBottomStart) >> 16);
                    g.setColor((r << 16) | (g2 << 8) | b);
                } else {
                    g.setColor(topColor2);
                }

                // drawRect with height 0 paints a single horizontal line, inset by the corner
                // offset on both sides.
                g.drawRect(x + horizontalOffset, y + i, width - 1 - (horizontalOffset << 1), 0);
            }

            if (drawLeft && step > 0) {
                g.setColor(topColor1);
                g.drawRect(x + horizontalOffset, y + i, step - 1, 0);
                // Border runs step pixels wide are drawn at both ends of a corner row.
                g.drawRect(x + width - horizontalOffset - step, y + i, step - 1, 0);
            }
        }

        if (drawLeft) {
            g.setColor(topColor1);
            // Straight edges: top and bottom run between the corner indents, and left and right
            // between the corner rows.
            g.drawRect(x + cornerIndent, y, width - 1 - (cornerIndent << 1), thickness);
            g.drawRect(x + cornerIndent, y - thickness + height - 1, width - 1 - (cornerIndent << 1), thickness);
            g.drawRect(x, y + cornerLength, thickness, height - (cornerLength << 1) - 1);
            g.drawRect(x - thickness + width - 1, y + cornerLength, thickness, height - (cornerLength << 1) - 1);
        }
    }

    /**
     * Scales in two passes: columns are resampled into an image of the target width, then the rows
     * of that image into the target height.
     */
    public static Image scaleImage(Image source, int targetWidth, int targetHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        Image intermediateImage = Image.createImage(targetWidth, sourceHeight);
        Graphics graphics = intermediateImage.getGraphics();

        // The step is in 16.16 fixed point, and starting at half a step samples the middle of each
        // source span. Example: scaling 100 to 50 gives a step of 2.0, so target column x shows
        // source column 2x+1.
        int horizontalStep = (sourceWidth << 16) / targetWidth;
        int verticalStep = horizontalStep / 2;

        for (int x = 0; x < targetWidth; x++) {
            // A one-pixel clip makes only the sampled source column land on this target column.
            graphics.setClip(x, 0, 1, sourceHeight);
            graphics.drawImage(source, x - (verticalStep >> 16), 0, 20);
            verticalStep += horizontalStep;
        }

        Image finalImage = Image.createImage(targetWidth, targetHeight);
        graphics = finalImage.getGraphics();

        horizontalStep = (sourceHeight << 16) / targetHeight;
        verticalStep = horizontalStep / 2;

        for (int y = 0; y < targetHeight; y++) {
            graphics.setClip(0, y, targetWidth, 1);
            graphics.drawImage(intermediateImage, 0, y - (verticalStep >> 16), 20);
            verticalStep += horizontalStep;
        }

        Image result = finalImage;
        System.gc();
        return result;
    }

    public static Sprite createFlippedSprite(Image source) {
        Sprite flippedSprite = new Sprite(source);
        // Transform 2 is Sprite.TRANS_MIRROR, a horizontal mirror.
        flippedSprite.setTransform(2);
        return flippedSprite;
    }
}
