/*
 * Translates device key codes into the program's own codes at -1000 and below, either by position
 * in a lazily built table or from fixed number-pad keys.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyMapper {

  private static int keyCount = 10;
  private static int[] keyCodes;

  public KeyMapper() {
    super();
  }
  
  /**
   * Builds the table on first use. Codes already at or below -1000 pass through, and a table hit
   * at index i becomes -1000 - i (for example -7, at index 1, gives -1001). Anything else is
   * returned unchanged.
   */
  public static int normalizeKey( int keyCode ) {
    if( keyCodes == null ) {
      initTable();
    }
    if( keyCode <= -1000 ) {
      return keyCode;
    }
    for( int i = 0; i < keyCodes.length; i++ ) {
      if( keyCodes[ i ] == keyCode ) {
        return -1000 - i;
      }
    }
    return keyCode;
  }

  private static void initTable() {
    keyCodes = new int[ 10 ];
    keyCodes[ 0 ] = -6;
    keyCodes[ 1 ] = -7;
    keyCodes[ 2 ] = -3;
    keyCodes[ 3 ] = -4;
    keyCodes[ 4 ] = -2;
    keyCodes[ 5 ] = -1;
    keyCodes[ 6 ] = -5;
    keyCodes[ 7 ] = -8;
    keyCodes[ 8 ] = -10;
    keyCodes[ 9 ] = -11;
  }

  /**
   * Number keys 2, 4, 5, 6 and 8 map onto -1005, -1002, -1006, -1003 and -1004, the codes the
   * screens test for; other codes pass through.
   */
  public static int mapKeyCode( int keyCode ) {
    switch( keyCode ) {
      case Canvas.KEY_NUM8:
        return -1004;
      case Canvas.KEY_NUM6:
        return -1003;
      case Canvas.KEY_NUM4:
        return -1002;
      case Canvas.KEY_NUM2:
        return -1005;
      case Canvas.KEY_NUM5:
        return -1006;
      default:
        return keyCode;
    }
  }

}
