/*
 * Measures and draws text with bitmap fonts. Each font is one image strip holding every glyph side
 * by side, and integer tables give each glyph's left edge within that strip. initBounds fills the
 * tables. measureChars and drawClippedText then pick a table set by font size, map each character
 * to a table and slot by the same rules, and advance by the glyph width plus one pixel, or four
 * for a space, so measured and drawn widths agree. drawClippedText first reorders text that
 * contains U+FFFD, and filterSupported drops characters that have no glyph.
 */
package unnamed;

import common.GameLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MathUtil {

    /**
     * The order of this list is the slot order in every symbol table, so indexOfPunctuation's
     * result is also the glyph index; '?' at position 25 uses the last pair of the 27 symbol
     * edges.
     */
    public static char punctuationChars[] = new char[]{
        '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '[', ']', '"', '/', ':', '\\', '+', '-', '=', '_', ',', '.', '\'', '<', '>', '?'};
    /**
     * Glyph i spans from entry i to entry i+1, so each table has one entry more than it has
     * characters. Until initBounds runs every table is null, and measuring or drawing then skips
     * every glyph and counts only spaces.
     */
    private static int specialBounds[];
    private static int lowerBounds[];
    private static int upperBounds[];
    private static int symbolBounds[];
    private static int digitBounds[];
    private static int altSpecialBounds[];
    private static int altLowerBounds[];
    private static int altUpperBounds[];
    private static int altSymbolBounds[];
    private static int altDigitBounds[];
    private static int boldSpecialBounds[];
    private static int boldLowerBounds[];
    private static int boldUpperBounds[];
    private static int boldSymbolBounds[];
    private static int boldDigitBounds[];

    /**
     * Within a font the tables chain in strip order: lowercase, uppercase, symbols, digits, then
     * the special glyph, each starting where the previous one ended (regular font: 0, 137, 312,
     * 446, 506). Font 2 uses the alt tables, and sizes 3 and 4 share the bold tables.
     */
    public static void initBounds() {
			specialBounds = new int[] {506, 512, 518, 522, 527, 533, 534, 538, 544, 550, 551, 557, 561, 566, 572, 578, 579, 583, 589, 595, 601, 607, 612, 618, 624, 630, 637, 644};
			lowerBounds = new int[] {0, 6, 12, 17, 23, 29, 33, 39, 45, 46, 49, 54, 55, 64, 70, 76, 82, 88, 92, 97, 102, 108, 113, 122, 127, 132, 137};
			upperBounds = new int[] {137, 145, 151, 158, 165, 171, 177, 184, 191, 194, 198, 204, 210, 218, 225, 233, 239, 247, 254, 260, 267, 274, 282, 293, 299, 306, 312};
			symbolBounds = new int[] {312, 313, 323, 331, 337, 348, 356, 364, 369, 372, 375, 378, 381, 385, 390, 391, 396, 403, 407, 414, 422, 424, 425, 427, 434, 441, 446};
			digitBounds = new int[] {446, 451, 457, 463, 470, 476, 482, 488, 494, 500, 506};
			altSpecialBounds = new int[] {599, 606, 615, 621, 628, 636, 638, 643, 651, 659, 661, 668, 673, 679, 687, 695, 697, 701, 708, 716, 723, 730, 736, 743, 750, 757, 767, 775};
			altLowerBounds = new int[] {0, 6, 13, 19, 26, 32, 37, 44, 51, 52, 56, 62, 63, 74, 81, 88, 95, 102, 107, 113, 118, 125, 131, 140, 147, 153, 159};
			altUpperBounds = new int[] {159, 169, 177, 185, 194, 201, 208, 217, 225, 228, 233, 241, 248, 257, 265, 274, 281, 290, 298, 306, 315, 323, 333, 346, 354, 363, 371};
			altSymbolBounds = new int[] {371, 372, 384, 393, 400, 413, 422, 431, 438, 442, 446, 450, 454, 459, 465, 466, 472, 481, 486, 494, 503, 505, 506, 508, 516, 524, 530};
			altDigitBounds = new int[] {530, 535, 542, 549, 557, 564, 571, 578, 585, 592, 599};
			boldSpecialBounds = new int[] {684, 692, 701, 707, 715, 724, 727, 733, 742, 751, 754, 761, 768, 775, 784, 793, 796, 801, 810, 820, 828, 837, 845, 853, 861, 868, 879, 888, 836};
			boldLowerBounds = new int[] {0, 7, 15, 22, 30, 37, 42, 50, 58, 60, 65, 73, 75, 87, 95, 103, 111, 119, 125, 131, 137, 145, 152, 164, 171, 178, 184};
			boldUpperBounds = new int[] {184, 193, 202, 211, 220, 228, 235, 244, 253, 259, 266, 275, 283, 294, 304, 314, 322, 332, 342, 350, 358, 367, 376, 390, 399, 409, 417};
			boldSymbolBounds = new int[] {417, 419, 431, 441, 449, 465, 474, 484, 491, 496, 501, 506, 511, 519, 527, 529, 537, 546, 551, 560, 570, 574, 576, 580, 589, 598, 605};
			boldDigitBounds = new int[] {605, 611, 619, 627, 636, 644, 652, 660, 668, 676, 684};
    }

    /**
     * Font sizes 1 to 4 select the regular, alt, bold and bold alt images; any other value falls
     * back to the regular image.
     */
    private static Image imageFor(byte n) {
        switch (n) {
            case 1: {
                return GameLoader.gameState.fontImage;
            }
            case 2: {
                return GameLoader.gameState.altFontImage;
            }
            case 3: {
                return GameLoader.gameState.boldFontImage;
            }
            case 4: {
                return GameLoader.gameState.boldAltFontImage;
            }
        }
        return GameLoader.gameState.fontImage;
    }

    public static int getLineHeight(byte fontSize) {
        return imageFor(fontSize).getHeight();
    }

    public static void prepare() {
    }

    /**
     * Linear search over punctuationChars; -1 means the character is not in the list, which
     * callers treat as having no glyph.
     */
    private static int indexOfPunctuation(char c) {
        for (int i = 0; i < punctuationChars.length; ++i) {
            if (punctuationChars[i] != c) {
                continue;
            }
            return (int) i;
        }
        return (int) - 1;
    }

    /**
     * A null string is measured as a single space, giving 4 pixels.
     */
    public static int measureString(String s, byte b) {
        if (s == null) {
            s = " ";
        }
        return MathUtil.measureChars(s.toCharArray(), (byte) b);
    }

    public static int measureChar(char c, byte b) {
        char chars[] = new char[]{c};
        return MathUtil.measureChars(chars, (byte) b);
    }

    /**
     * Each glyph adds its span plus one pixel of spacing, a space adds 4, and a character with no
     * glyph adds nothing. Example in the regular font: 'a' adds 6 - 0 + 1 = 7, 'A' adds 145 - 137
     * + 1 = 9 and 'b' adds 7, so "aA b" measures 7 + 9 + 4 + 7 = 27.
     */
    public static int measureChars(char[] c, byte fontSize) {
			int totalWidth = 0;
			int lastIndex = 0;
			int[] selectedSymbolBounds = null;
			int[] selectedLowerBounds = null;
			int[] selectedUpperBounds = null;
			int[] selectedDigitBounds = null;
			int[] selectedSpecialBounds = null;

			
			switch (fontSize) {
				case 2:
					selectedSymbolBounds = altSymbolBounds; 
					selectedLowerBounds = altLowerBounds;
					selectedUpperBounds = altUpperBounds;
					selectedDigitBounds = altDigitBounds;
					selectedSpecialBounds = altSpecialBounds;
					break;
				case 3:
				case 4:
					selectedSymbolBounds = boldSymbolBounds; 
					selectedLowerBounds = boldLowerBounds;
					selectedUpperBounds = boldUpperBounds;
					selectedDigitBounds = boldDigitBounds;
					selectedSpecialBounds = boldSpecialBounds;
					break;
				default:
					selectedSymbolBounds = symbolBounds; 
					selectedLowerBounds = lowerBounds;
					selectedUpperBounds = upperBounds;
					selectedDigitBounds = digitBounds;
					selectedSpecialBounds = specialBounds;
					break;
			}

			for (int i = 0; i < c.length; ++i) {
				int[] activeBounds = null;
				int activeIndex = -1;
				
				// Only U+FFFD reaches the special table, and it always uses slot 0.
				if (c[i] >= 65533 && c[i] <= 65533) {
					activeBounds = selectedSpecialBounds;
					activeIndex = c[i] - 65533;
				}
				else if (c[i] >= 'a' && c[i] <= 'z') {
					activeBounds = selectedLowerBounds;
					activeIndex = c[i] - 'a';
				}
				else if (c[i] >= 'A' && c[i] <= 'Z') {
					activeBounds = selectedUpperBounds;
					activeIndex = c[i] - 'A';
				}
				else if (c[i] >= '0' && c[i] <= '9') {
					// Digits sit in the strip as 1 to 9 and then 0, so '1' maps to slot 0 and '0'
					// to slot 9 (48 - 1 - 48 + 10).
					activeBounds = selectedDigitBounds;
					if (c[i] == '0')
						activeIndex = c[i] - 1 - 48 + 10;
					else
						activeIndex = c[i] - 1 - 48;
				}
				else {
					int temp;
					if ((temp = MathUtil.indexOfPunctuation(c[i])) != -1) {
						activeBounds = selectedSymbolBounds;
						activeIndex = temp;
					}
					else if (c[i] == ' ') {
						totalWidth += 4;
						continue;
					}
				}
				if (activeBounds != null && activeIndex != -1)
					totalWidth += activeBounds[activeIndex + 1] - activeBounds[activeIndex] + 1;
			}
			return totalWidth;
    }

    /**
     * Draws s at (x, y) one glyph at a time, showing only the parts that fall inside the clip box
     * given by its left, top, right and bottom edges. Glyphs outside the box still advance the
     * pen, so spacing matches measureChars.
     */
    public static void drawClippedText(Graphics g, String s, int x, int y, int clipLeft, int clipTop, int clipRight, int clipBottom, byte fontSize) {

			int drawHeight;
			int drawWidth;
			int clipWidth = clipRight - clipLeft;
			int clipHeight = clipBottom - clipTop;
			int[] symbolSet = null;
			int[] digitSet = null;
			int[] upperSet = null;
			int[] lowerSet = null;
			int[] specialSet = null;
			switch (fontSize) {
				case 2: {
					specialSet = MathUtil.altSpecialBounds;
					lowerSet = MathUtil.altLowerBounds;
					upperSet = MathUtil.altUpperBounds;
					digitSet = MathUtil.altDigitBounds;
					symbolSet = MathUtil.altSymbolBounds;
					break;
				}
				case 3: 
				case 4: {
					specialSet  = boldSpecialBounds; 
					lowerSet = boldLowerBounds;
					upperSet = boldUpperBounds;
					digitSet = boldDigitBounds;
					symbolSet = boldSymbolBounds;
					break;
				}
				default: {
					specialSet = specialBounds;
					lowerSet = lowerBounds;
					upperSet = upperBounds;
					digitSet = digitBounds;
					symbolSet = symbolBounds;
					break;
				}
			}
			Image image = MathUtil.imageFor(fontSize);
			// A line that lies entirely above or below the clip box is skipped before any work;
			// horizontal clipping is done per glyph.
			if (y + image.getHeight() < clipTop || y > clipBottom) {
				return;
			}
			String text = s;
			boolean hasSpecial = false;
			if (s != null) {

					// Only U+FFFD switches on the reordering below; any other text is drawn in the
					// order given.
					for (int i = 0; i < text.length(); ++i) {
						if (text.charAt(i) < '\ufffd' || text.charAt(i) > '\ufffd')
							continue;
						hasSpecial = true;
						break;
					}
			}
			String ordered = hasSpecial ? new String("") : s;
			if (hasSpecial) {
					// reverse the text while keeping runs of Latin letters, digits and some symbols in reading order
					String source = s;
					String result = new String("");
					char[] reversed = new char[source.length()];
					for (int j = 0; j < reversed.length; ++j) {
						reversed[j] = source.charAt(reversed.length - 1 - j);
					}
					String run = new String("");
					// k walks reversed from its end, which visits the source characters in their
					// original order.
					int k = reversed.length - 1;
					
					while (k >= 0) {
						boolean inWord = false;	
						while (k >= 0 && ('a' <= reversed[k] 
								&& reversed[k] <= 'z' 
								|| 'A' 
								<= reversed[k] && reversed[k] <= 'Z' 
								|| reversed[k] == '-' 
								|| reversed[k] == '$' 
								|| reversed[k] == '!' 
								|| reversed[k] == '@' 
								|| reversed[k] == '(' 
								|| reversed[k] == ')'  
								|| reversed[k] == '/' 
								|| reversed[k] == '%'
								|| inWord 
								&& (reversed[k] == ' ' 
								|| reversed[k] == '-' 
								|| reversed[k] == ',' 
								|| reversed[k] == '_' 
								|| reversed[k] == '.' 
								|| reversed[k] == '?') 
								|| '0' 
								<= reversed[k] 
								&& reversed[k] <= '9')) {
							run = new StringBuffer().append(run).append(reversed[k]).toString();
							if ('0' > reversed[k] || reversed[k] > '9') 
								inWord = true; 
							--k;
						}
						if (k >= 0)
							run = new StringBuffer().append(reversed[k]).append(run).toString();
						result = new StringBuffer().append(run).append(result).toString();
						run = "";
						// Steps past the character that ended the run, because it has already been
						// placed in the chunk.
						--k;
					}
					ordered = result;
			}
			// Reordering moves characters but keeps their count, so chars is as long as s and the
			// loop can be bounded by s.
			char[] chars = ordered.toCharArray();
			int curPos = 0;
			int currentX = x;
			int i = 0;
			while (i < s.length()) {
					int index;
					int[] bounds = null;
					if (chars[i] >= 65533 && chars[i] <= 65533) {
						bounds = specialSet;
						index = chars[i] - 65533;
					} else if (chars[i] >= 'a' && chars[i] <= 'z') {
						bounds = lowerSet;
						index = chars[i] - 97;
					} else if (chars[i] >= 'A' && chars[i] <= 'Z') {
						bounds = upperSet;
						index = chars[i] - 65;
					} else if (chars[i] >= '0' && chars[i] <= '9') {
						bounds = digitSet;
						if (chars[i] == '0') {
							index = chars[i] - 1 - 48 + 10;
						} else
							index = chars[i] - 1 - 48;
					} else {
						int punctuationIndex = MathUtil.indexOfPunctuation(chars[i]);
						if (punctuationIndex != -1) {
							bounds = symbolSet;
							index = punctuationIndex;
						} else if (chars[i] == ' ') {
							currentX += 4;
							index = -1;
						} else {
							index = -1;
						}
					}
					if (bounds != null && index != -1) {
						// The glyph rectangle is intersected with the clip box. The clip is set to
						// the whole box and then narrowed to that intersection, so only this
						// glyph's part of the strip can paint.
						int glyphWidth = bounds[index + 1] - bounds[index];
						byte font = fontSize;
						int glyphHeight = MathUtil.imageFor(fontSize).getHeight();
						int glyphRight = currentX + glyphWidth;
						int glyphBottom = y + glyphHeight;
						int visibleLeft = currentX > clipLeft ? currentX : clipLeft;
						int visibleTop = y > clipTop ? y : clipTop;
						int visibleRight = glyphRight < clipRight ? glyphRight : clipRight;
						int visibleBottom = glyphBottom < clipBottom ? glyphBottom : clipBottom;
						drawWidth = visibleRight - visibleLeft;
						drawHeight = visibleBottom - visibleTop;
						g.setClip(clipLeft, clipTop, clipWidth, clipHeight);
						g.clipRect(visibleLeft, visibleTop, drawWidth, drawHeight);
						if (drawWidth > 0 && drawHeight > 0) {
							// The whole strip is drawn with anchor 20 (TOP | LEFT), shifted so
							// that this glyph's left edge lands at currentX, and the clip hides
							// every other glyph. The clip stays narrowed to the last glyph after
							// this method returns, so callers reset it before drawing anything
							// else.
							g.drawImage(image, currentX - bounds[index], y, 20);
						}
						currentX = currentX + bounds[index + 1] - bounds[index] + 1;
					}
					++i;
			}
    }

    /**
     * Returns s keeping only the characters that measureChars counts: letters, digits, listed
     * punctuation, spaces, and U+FFFD only when the language check passes. Example: "a~b" becomes
     * "ab", since '~' has no glyph.
     */
    public static String filterSupported(String s) {
			StringBuffer supportedText = new StringBuffer(); 
			char[] c = s.toCharArray();
			for (int i = 0; i < c.length; ++i) {

					int index;
					if (c[i] >= 65533 && c[i] <= 65533 && AppConfig.getLanguage() == "heb") {
						index = c[i] - 65533;
					}
					else if (c[i] >= 'a' && c[i] <= 'z') {
						index = c[i] - 97;
					}
					else if (c[i] >= 'A' && c[i] <= 'Z') {
						index = c[i] - 65;
					}
					else if (c[i] >= '0' && c[i] <= '9') {
						if (c[i] == '0')
							index = c[i] - 1 - 48 + 10;
						else
							index = c[i] - 1 - 48;
					}
					else {
						int punctuationIndex;
						if ((punctuationIndex = MathUtil.indexOfPunctuation(c[i])) != -1) {
							index = punctuationIndex;
						}
						else if (c[i] == ' ') {
							// 32 only marks the space as kept; it is never used as a slot.
							index = 32;
						}
						else
							index = -1;
					}
					if (index > -1)
						supportedText.append(c[i]);
			}
			return supportedText.toString();
    }
}
