package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Maps device key codes to device independent key indexes.
 */
public final class KeyCodes {

	/* table to store the codes*/
	private static int[] table;
    
	/* number of defined keys in this table*/
	private static int tableSize = 10;

	/**
	 * given the key-code gets the code independent key
	 */
	public static int toKeyIndex(int code) {
		/*lazy initialisation*/
	        if(table==null) {
	            initTable();
		}
		/*look for the code*/
		for(int i = 0; i < table.length; i++) {
		    // The code > -1000 check leaves codes that are already mapped untouched. A code found
		    // at index i becomes -1000 - i, so -3 at index 2 gives -1002.
		    if(table[i] == code && code > -1000)
			return -1000 - i;
		}
		/*if the code was not found in the table, return the input code*/
	    	return code;
	}
	
	// do the init in a separate call. lazy way
	private static void initTable() {
			table = new int[tableSize];
			
			table[0] = -6;
			table[1] = -7;
			table[2] = -3;
			table[3] = -4;
			table[4] = -2;
			table[5] = -1;
			table[6] = -5;
			table[7] = -8;
			table[8] = -10;
			table[9] = -11;
					
		}

	/**
	 * maps numeric keypad keys to the key indexes of the matching table entries
	 */
	public static int toGameAction(int codeIndex) {
		// Keys 2, 4, 5, 6 and 8 map to the indexes of table entries 5, 2, 6, 3 and 4.
		switch(codeIndex) {
		    case Canvas.KEY_NUM2:
			return -1005;
		    case Canvas.KEY_NUM4:
			return -1002;
		    case Canvas.KEY_NUM5:
			return -1006;
		    case Canvas.KEY_NUM6:
			return -1003;
		    case Canvas.KEY_NUM8:
			return -1004;
			default:
			return codeIndex;
		}
	}

}
