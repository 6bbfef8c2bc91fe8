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
}
