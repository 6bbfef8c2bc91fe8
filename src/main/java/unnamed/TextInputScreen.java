/*
 * Provides a multi-tap text field. Digit keys append or cycle characters in a fixed-size char
 * buffer, and after each change the text is rewrapped into a TextWrapper, whose lines paint draws
 * with MathUtil followed by a caret. cursor is the index of the last character, so -1 means empty
 * and getText returns buffer[0..cursor]. Selecting the field opens a platform text input, and its
 * OK command returns to the previous screen.
 */
package unnamed;

import common.GameLoader;
import common.Main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextInputScreen extends Component implements CommandListener {

	/**
	 * Passed to MathUtil as the font size, so 2 selects the alt font for measuring, wrapping and
	 * drawing.
	 */
	private byte inputMode = 2; 
	private boolean dirty = false;

	private int multiTapTimeout = 600;
	private TextWrapper suggestionList = null;
	private int maxVisible = 0;

	/**
	 * Characters for keys 0 to 9 in tap order: the first tap gives the first character, and each
	 * quick repeat moves to the next.
	 */
	private final String[] keyLetters = { " 0", ".1,-_?!:@()",
			"abcABC2", "defDEF3", "ghiGHI4", "jklJKL5", "mnoMNO6",
			"pqrsPQRS7", "tuvTUV8", "wxyzWXYZ9" };

	private final String[] numberLabels = { "0+", "1", "2", "3", "4",
			"5", "6", "7", "8", "9" };

	private char[] buffer;           
	private int cursor = 0;             

	private long lastKeyTime; 
	private int lastKey; 
	private int[] tapCounts = new int[10]; 
	private String[] activeKeys = keyLetters;

	public final void paint(Graphics g) {
    ScreenCanvas.setFullClip(g);
    
    g.setColor(0xFFFFFF);
		// The background turns yellow only while the field is both marked changed and active.
		if (dirty && this.isActive()) {
			g.setColor(0xFFDF48);
		}
		g.fillRect(this.x, this.getY(), this.getWidth() - 1, this.getHeight() - 1);
		g.setColor(0x404040);
		g.drawRect(this.x + 1, this.getY() + 1, this.getWidth() - 2, this.getHeight() - 2);
		g.setColor(0);
		g.drawRect(this.x, this.getY(), this.getWidth() - 1, this.getHeight() - 1);
		g.setColor(0x404040);
		g.drawLine(this.x, this.getY(), this.x, this.getY());
		g.drawLine(this.x + this.getWidth() - 1, this.getY(), this.x + this.getWidth() - 1, this.getY());
		g.drawLine(this.x, this.getY() + this.getHeight() - 1, this.x, this.getY() + this.getHeight() - 1);
		g.drawLine(this.x + this.getWidth() - 1, this.getY() + this.getHeight() - 1, this.x + this.getWidth() - 1, this.getY() + this.getHeight() - 1);
		MathUtil.measureString(this.getText().substring(0, this.cursor + 1), this.inputMode);
    
    if (this.getText() != null) { 
      // Each wrapped line is drawn Layout.lineSpacing below the previous one and clipped to the
      // box less a 4-pixel side margin; a line holding a single space is skipped.
      for (int i = 0; i < suggestionList.getLineCount(); i++) {
        String letter = suggestionList.getLine(i);
        if (!letter.equals(" ")) {
          MathUtil.drawClippedText(g, letter, this.x + 4, this.getY() + 3 + i * Layout.lineSpacing, this.x + 4, this.getY(), this.x + this.getWidth() - 4, this.getY() + this.getHeight(), this.inputMode);
        }
      }
      
      // drawClippedText leaves the clip narrowed to its last glyph, so the clip is reset to the
      // box before the caret is drawn.
      g.setClip(this.x, this.getY(), this.getWidth() - 1, this.getHeight() - 1);
      if (this.isActive()) {
        g.setColor(0);
        if (suggestionList.getLineCount() > 0) { 
          String t = suggestionList.getLine(suggestionList.getLineCount() - 1);
          // The caret is a vertical line just right of the last line's measured width; with no
          // lines it sits at the left margin.
          g.drawLine(MathUtil.measureString(t, this.inputMode) + this.x + 4, this.getY() + 3 + (suggestionList.getLineCount() - 1) * Layout.lineSpacing, this.x + MathUtil.measureString(t, this.inputMode) + 4, this.getY() + Layout.caretHeight + (suggestionList.getLineCount() - 1) * Layout.lineSpacing);    
        }
        else { 
          g.drawLine(this.x + 4, this.getY() + 3, this.x + 4, this.getY() + Layout.caretHeight);
        }
      }
    }
  }

	public final void commandAction(Command c, Displayable d) {
		if ("OK".equals(c.getLabel())) {
      TextBox textBox = (TextBox) d;
			textBox.getString();
			// The previous screen is restored first, so the AgreementScreen created next receives
			// it as the current screen.
			GameLoader.canvas.setScreen(GameLoader.canvas.getPreviousScreen());
			GameLoader.canvas.refresh();
			GameLoader.canvas.setScreen(new AgreementScreen(GameLoader.canvas.getCurrentScreen(), false, false, false, (byte) 0));
		}
	}

	public TextInputScreen(int maxLen) {
		this.setEnabled(true);
		this.setVisible(true);
    suggestionList = new TextWrapper("", this.inputMode,  Layout.wrapWidth);
		
		this.buffer = new char[maxLen];
		for (int i = 0; i < maxLen; i++)
			buffer[i] = ' ';
		this.resetBuffer();
	}

	private void resetBuffer() {
		this.cursor = -1;                       
		this.lastKey = -1;           
		for (int ix = 0; ix < 10; ix++)
			tapCounts[ix] = 0;    
	}

	public final String getText() {
		return new String(this.buffer, 0, this.cursor + 1);
	}

	/**
	 * Copies at most buffer.length characters and leaves cursor on the last one copied; empty text
	 * resets the buffer. Example: with capacity 5, "abcdefg" stores "abcde" and sets cursor to 4.
	 * The wrapped lines are not rebuilt here; refreshSuggestions does that.
	 */
	public final void setText(String text) {
    cursor = 0;
    boolean copied = false;
	  if (text.length() == 0)
		  this.resetBuffer();
		else
		  while (cursor < buffer.length && cursor < text.length()) {
        buffer[cursor] = text.charAt(cursor);
			  cursor++;
			  copied = true;
      }
    if (copied)
      cursor--;
	}

	/**
	 * Keeps only characters that some key can produce, so "a#b" becomes "ab" because no key string
	 * contains '#'.
	 */
	public final String filterAllowed(String text) {
		StringBuffer filtered = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			if (this.isAllowed(text.charAt(i)))
				filtered.append(text.charAt(i));
		}
		return filtered.toString();
	}

	private boolean isAllowed(char c) {
		boolean allow = false;
		for (int i = 0; i < this.activeKeys.length; i++) {
			if (activeKeys[i].indexOf(c) > -1) {
				allow = true;
				break;
			}
		}
		return allow;
	}

	private boolean appendChar(char c) {
		if (this.cursor < this.buffer.length - 1) {
			this.cursor++;
      buffer[cursor] = c;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only moves cursor back; the old character stays in the buffer until it is overwritten.
	 * Returns false when the text is already empty.
	 */
	private boolean deleteChar() {
		if (this.cursor >= 0) {
			this.cursor--;
      setEnabled(true);
      suggestionList = new TextWrapper(getText(), this.inputMode,  Layout.wrapWidth);
      GameLoader.canvas.repaint();
			return true;
		} else {
			return false;
		}
	}

	public final boolean handleKey(int keyCode) {

		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			boolean update = true;      
			int keyValue = keyCode - Canvas.KEY_NUM0;  

			long thisKeyTime = System.currentTimeMillis();  
			long keyTapTime = thisKeyTime - this.lastKeyTime;  
			this.lastKeyTime = thisKeyTime;             

			// A press counts as a repeat only for the same key, with non-empty text, on a key with
			// more than one character, and within multiTapTimeout (600 ms). Example: pressing 2
			// and then 2 again within 600 ms turns 'a' into 'b', and the seventh quick tap on
			// "abcABC2" wraps back to 'a'.
			if (keyValue == this.lastKey && this.cursor >= 0 && this.activeKeys[keyValue].length() > 1 && keyTapTime < this.multiTapTimeout) {
				// repeated tap on the same key cycles the character at the cursor
				this.tapCounts[keyValue] = (this.tapCounts[keyValue] + 1) % this.activeKeys[keyValue].length();
				char next = activeKeys[keyValue].charAt(this.tapCounts[keyValue]);
				if (this.cursor < this.buffer.length) {
					this.buffer[this.cursor] = next;
					update = true;
				} else {
					update = false;
				}
			} else {
				this.tapCounts[keyValue] = 0;
				update = this.appendChar(this.activeKeys[keyValue].charAt(this.tapCounts[keyValue]));
			}
			// lastKey is cleared when nothing was stored, so the next press of that key cannot
			// cycle.
			this.lastKey = update ? keyValue : -1;
			
      this.suggestionList = new TextWrapper( this.getText(), this.inputMode,  Layout.wrapWidth);
    

			// When a limit is set, a keypress that pushes the wrapped text past maxVisible lines
			// is undone by deleting the last character; a limit of 0 means no limit.
			if ( this.maxVisible > 0 && this.suggestionList.getLineCount() > this.maxVisible)
			  update = this.deleteChar();

			GameLoader.canvas.refresh();
			return true;          
		}
		// device key codes that delete the last character
		else if (keyCode == -1002) {
			// Both key codes delete; any other non-digit key returns false to report it as
			// unhandled.
			return this.deleteChar();
		}
    else if (keyCode == -1007) {
      return this.deleteChar(); 
    }
		else {
			return false;    
		}
	}
	
	public final void markChanged(boolean changed) {
		this.dirty = true;
	}

	public final boolean containsPoint(int  x, int y) {
    
		// Returns true for any point. It opens the platform text input with the current text and
		// buffer capacity, restricted to numbers only when the number labels are the active key
		// set.
		int m = (this.activeKeys == numberLabels) ? TextField.NUMERIC : TextField.ANY;

      Element newelem;
       (newelem = Main.app.createTextInput(this.getText(), this.buffer.length, m)).refresh();

    	return true;
	}

	public final void refreshSuggestions() {
    if (buffer != null)
		    this.suggestionList = new TextWrapper(this.getText(), this.inputMode,  Layout.wrapWidth);
	}

	public final void setHeight(int height) {
    super.setHeight(height);
	}

	public final void setSuggestionLimit(int limit) {
		this.maxVisible   = limit;
}
}
