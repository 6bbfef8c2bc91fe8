package unnamed;

/**
 * RGB colours as 0xRRGGBB ints for Graphics.setColor. themeColors holds five themes of three
 * colours each. Array elements can still be changed, even in the final fields.
 */
public final class Colors {

	public static final int[] warmColors   = new int[] { 0xFFD908, 0xFFD710, 0xFFFF00 };
	public static final int[] coolColors   = new int[] { 0xFFC506, 0xFFF605, 0xFFCD14 };
	public static final int[] greenColors  = new int[] { 0x7D6003, 0xFFF605, 0xFFCD14 };
	public static final int[][] themeColors  = new int[][] { { 0x45A714, 0xDCECD4, 0xBDECA5 }, { 0x14A763, 0xD4ECE1, 0xA5ECCB }, { 0x1462A7, 0xD4E1EC, 0xA5CBEC }, { 0xA7A132, 0xECEBD4, 0xECE8A5 }, { 0x14A2A7, 0xD4EBEC, 0xA5EAEC } };
  
	public static int[] yellowPalette = new int[] { 0xFFF605, 0xFFD710, 0xFFFF00 };
	public static int[] whitePalette = new int[] { 0xFFD908, 0xFFFFFF };
	public static int[] bluePalette = new int[] { 0xFFC506, 0xFFF605, 0xFFCD14 };
	public static int[] mixedPalette = new int[] { 0xFF9900, 0xFFFF7F, 0xFFFF00 };
	public static int[] greyPalette = new int[] { 0xFFFFFF, 0xD9E5F0 };

	// The names the screens read, each one of the sets above, by the drawFramedBox flags it is drawn
	// with: 5 = border and gradient (three colours), 3 = border and fill, 12 and 6 = gradient only.
	public static final int[] frameColors = greenColors;
	public static final int[] FOCUS_FRAME = coolColors, CURSOR = coolColors, activeGradient = coolColors;
	public static final int[] LOADING_FRAME = warmColors, boxFrame = yellowPalette, frameColor = mixedPalette;
	public static final int[] DIALOG_BACKGROUND = whitePalette, FRAME_OUTER = whitePalette, POPUP_BORDER = whitePalette, FRAME = whitePalette, frame = whitePalette, PANEL_FRAME = whitePalette, FRAME_COLORS = whitePalette;
	public static final int[] DIALOG_HEADER = greyPalette, FRAME_INNER = greyPalette, POPUP_FILL = greyPalette, titleBar = greyPalette;
	// speech bubble colour sets, one picked at random
	public static final int[][] patterns = themeColors, palette = themeColors;
}
