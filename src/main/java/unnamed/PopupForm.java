/*
 * Builds and paints a popup panel that stacks a title bar, a scrollable text, an optional picture
 * and up to two buttons. The first constructor parses a tagged text block into these widgets, and
 * the other two take a title and message directly, optionally adding confirm and cancel buttons.
 * Each constructor fills the inherited items array in a fixed order and then calls focusNext.
 * paint draws the shadow, frames and items, and handleKey either moves focus or forwards a select
 * to the owner while closable is set.
 */
package unnamed;

import common.PaintUtil;
import javax.microedition.lcdui.Graphics;

public final class PopupForm extends ScreenPanel {

    /**
     * Text item in popup form.
     */
    private ScrollableText text = null;
    
    private ImageWidget picture = null;
    
    /**
     * OK button.
     */
    private ButtonItem button = null;
    
    /**
     * Cancel button.
     */
    private ButtonItem secondButton = null;

    /**
     * When false, key -1006 is ignored; the picture-by-name branch clears it, and only enableClose
     * sets it again.
     */
    private boolean closable = true;

    public PopupForm(WidgetContainer parent, String data) {
    	super(parent);
    	
    	String picName = null;
    	String binPic = null;
    	String message = null;
    	
    	// Header is everything after "$POPUP:", and the title runs from its first colon to its
    	// first newline, so "$POPUP:x:Hello\n…" gives the title "Hello".
    	String header = data.substring(data.indexOf("$POPUP"+":") + "$POPUP".length() + 1);	
        String title = header.substring(header.indexOf(":") + 1, header.indexOf("\n"));
        
        data = header.substring(header.indexOf("\n") + 1);
        
        // the picture name keeps everything after the prefix
        if (data.indexOf("PIC:")==0) {
        	// Section order is fixed: each optional section is matched only at the very start of
        	// the remaining data, so PIC must come before BINPIC, and BINPIC before TEXT.
        	picName = data.substring(data.indexOf("PIC:") + "PIC:".length() , data.indexOf("\n"));
        	data = data.substring(data.indexOf("\n") + 1);
        }
        if(data.indexOf("BINPIC:") == 0) {
        	
        	// Binary picture data sits between "BINPIC:[CDATA[" and "]]\n", and parsing resumes
        	// after those three closing characters.
        	int index = data.indexOf("BINPIC:[CDATA[") + "BINPIC:[CDATA[".length();
    		int lastIndex = data.indexOf("]]"+"\n");
        	
        	binPic = data.substring(index, lastIndex);
    		data = data.substring(lastIndex + "]]".length()+1);

        	
        }
        if(data.indexOf("TEXT:") == 0) {

        	// Message text is wrapped as "TEXT:$[…]$\n", and the final +3 skips "]$\n".
        	int index = data.indexOf("TEXT:$[") + "TEXT:$[".length();
    		int lastIndex = data.indexOf("]$"+"\n");
        	message = data.substring(index, lastIndex);
        	data = data.substring(data.indexOf("]$\n")+3);

        } 

        // First button line is "type|label" for types 1 and 5 or "type|action|label" for 2, 3, 4,
        // 6 and 7, so "BTN1:2|go|OK\n" gives type "2", action "go" and label "OK".
        String type1 = data.substring(data.indexOf(":") + 1, data.indexOf("|"));
        data = data.substring(data.indexOf("|") + 1);
        String action1 = null;
        String buttonlabel1 = null;
        String type2 = null;
        String action2 = null;
        String buttonlabel2 = null;

        if(type1.equals("1") || type1.equals("5")) {
        	buttonlabel1 = data.substring(0, data.indexOf("\n"));
        }
        else if(type1.equals("2") || type1.equals("3") || type1.equals("4") || type1.equals("7") || type1.equals("6")) {
	       	action1 = data.substring(0, data.indexOf("|"));
	        buttonlabel1 = data.substring(data.indexOf("|") + 1, data.indexOf("\n"));
        }
        data = data.substring(data.indexOf("\n") + 1);
        
        // The second button is parsed if "BTN2" appears anywhere in what remains, using the same
        // layout as the first.
        if(data.indexOf("BTN2") >= 0) {
        	type2 = data.substring(data.indexOf(":") + 1, data.indexOf("|"));
			data = data.substring(data.indexOf("|") + 1);
			
	        if(type2.equals("1") || type2.equals("5")) {
	        	buttonlabel2 = data.substring(0, data.indexOf("\n"));
	        }
	        else if(type2.equals("2") || type2.equals("3") || type2.equals("4") || type2.equals("7") || type2.equals("6")) {
		       	action2 = data.substring(0, data.indexOf("|"));
		        buttonlabel2 = data.substring(data.indexOf("|") + 1, data.indexOf("\n"));
	        }
        }        

        TextBar ptitle = new TextBar(title, false);
       
        // With a message, any binary picture is decoded inline; without one, a placeholder text is
        // shown and the picture is loaded by name.
        if(message != null) {
    		if(binPic != null){
    	        this.picture = new ImageWidget(binPic,true);

		        if (this.picture.getImage() != null) {
		        	// scale the picture down to fit the maximum size
		        	if(this.picture.getWidth() > Layout.PICTURE_MAX_W || this.picture.getHeight() > Layout.PICTURE_MAX_H) {
		        		// Width is clamped first and height follows the aspect ratio, then height
		        		// is clamped if still too large; with maximums 100 and 60, a 200x150 image
		        		// gives 100x75 and then (10000/75*60)/100 = 79 by 60, with integer
		        		// division truncating.
		        		int newWidth = this.picture.getWidth();
		        		int newHeight = this.picture.getHeight();
		        		
		        		if(newWidth > Layout.PICTURE_MAX_W) {
		        			newWidth = Layout.PICTURE_MAX_W;
		        			newHeight = (this.picture.getHeight()*100/this.picture.getWidth()*Layout.PICTURE_MAX_W)/100;
			        	}
		        		if(newHeight > Layout.PICTURE_MAX_H) {
		        			newWidth = (newWidth*100/newHeight*Layout.PICTURE_MAX_H)/100;
		        			newHeight = Layout.PICTURE_MAX_H;
			        	}
		        		
		        		this.picture.resize(newWidth, newHeight);
		        	}
		        	
	        		// The offset is zero when the picture fills the maximum width and positive
	        		// when it is narrower, which centres it.
	        		this.picture.setPosition (getCenterX() + 2 + (Layout.PICTURE_MAX_W-this.picture.getWidth())/2, ScreenPanel.getTopY() + 5);
	        		this.picture.setVisible(true);
		        	
		        }
		        else {
		        	// An undecodable picture is dropped so it is left out of items and the text
		        	// falls back to its default position.
		        	this.picture = null;
		        }

	        }
        	
        	
    		text = new ScrollableText(message,(byte) 1,Layout.TEXT_FONT);
            if(this.picture!=null){
            	// Text is placed 5 pixels below the picture so the two do not overlap.
            	text.setPosition(Layout.TEXT_X, this.picture.getBottom() + 5);
    		}else{
    			text.setPosition(Layout.TEXT_X, Layout.TEXT_Y);
    		}
    		text.setActive(false);
        } else {

            text = new ScrollableText("Loading image. Please wait...", (byte) 1, Layout.TEXT_FONT);
            text.setPosition(Layout.TEXT_X, Layout.TEXT_Y);
            text.setActive(false);

            // Closing stays blocked while the image loads, until enableClose(true) is called.
            closable = false;

            this.picture = new ImageWidget(picName);
            // The named picture is centred on the full screen width rather than within the panel.
            this.picture.setPosition((Layout.SCREEN_WIDTH - this.picture.getWidth()) / 2,
                            ScreenPanel.getTopY() + 6);
            this.picture.setLocation(this.picture.getWidth(),this.picture.getHeight());
            this.picture.setVisible2 (false);

            this.picture.setVisible(true);
        }
        
        Arguments args1 = new Arguments();
        // TARGET is set even when action1 is null, as it is for types 1 and 5.
        args1.put (Arguments.TARGET, action1);
		if(type1.equals("1"))
        	button = new ButtonItem(buttonlabel1, 28);
		else if(type1.equals("2"))
        	button = new ButtonItem(buttonlabel1, 27, args1);
		else if(type1.equals("3"))
			button = new ButtonItem(buttonlabel1, 29, args1);
		else if(type1.equals("4"))
			button = new ButtonItem(buttonlabel1, 90, args1);
		else if(type1.equals("7"))
			button = new ButtonItem(buttonlabel1, 31, args1);
		else if(type1.equals("5"))
		{
			args1.put (Arguments.MODE, "0");
			// Type 5 needs a non-null message containing a colon, and its key is the text before
			// the first colon, so "abc:def" gives "abc".
			args1.put (Arguments.KEY, message.substring(0, message.indexOf(":")));
			button = new ButtonItem(buttonlabel1, 32, args1);
		}
		else if(type1.equals("6"))
		{
			args1.put(Arguments.ALT_TARGET, action1);
			button = new ButtonItem(buttonlabel1, 92, args1);
		}
		
        // Width is the label measured in font 3 plus 7 pixels of padding.
        int buttonw  = Geometry.measureWidth(buttonlabel1, (byte) 3) + 7;
        if (button != null)
        {
            button.setWidth(buttonw);
            button.setHeight(Layout.BUTTON_H);
            // right-align the first button
            int xfor = Layout.BUTTON_X + Layout.BUTTON_W;
            xfor = xfor - buttonw;
            button.setPosition(xfor, Layout.BUTTON_Y);
        }
       
        Arguments args2 = new Arguments();
        args2.put (Arguments.TARGET, action2);
        // A second button is made only for a non-empty label, so type2 is non-null inside this
        // block.
        if(buttonlabel2 != null && !buttonlabel2.equals(""))
        {
        	if(type2.equals("1"))
            	secondButton = new ButtonItem(buttonlabel2, 28);
    		else if(type2.equals("2"))
            	secondButton = new ButtonItem(buttonlabel2, 27, args2);
    		else if(type2.equals("3"))
    			secondButton = new ButtonItem(buttonlabel2, 29, args2);
    		else if(type2.equals("4"))
    			secondButton = new ButtonItem(buttonlabel2, 90, args2);
    		else if(type2.equals("7"))
    			secondButton = new ButtonItem(buttonlabel2, 31, args2);
    		else if(type2.equals("5"))
    		{
    			args2.put (Arguments.MODE, "0");
    			// The second key is the text between the first space and the first colon, so "ab
    			// cd:ef" gives "cd".
    			args2.put (Arguments.KEY, message.substring(message.indexOf(" ") + 1, message.indexOf(":")));
    			secondButton = new ButtonItem(buttonlabel2, 32, args2);
    		}
    		else if(type2.equals("6"))
    		{
    			args2.put(Arguments.ALT_TARGET, action2);
    			secondButton = new ButtonItem(buttonlabel2, 92, args2);
    		}
        	if (secondButton != null)
        	{
        		secondButton.setWidth(Geometry.measureWidth(buttonlabel2, (byte) 3) + 7);
        		secondButton.setHeight(Layout.BUTTON2_H);
        		secondButton.setPosition(Layout.BUTTON2_X, Layout.BUTTON2_Y);
        	}
        }
        
        
        if (this.picture != null){
            // Entries for buttons that were never created stay null, and the picture is listed
            // only when one was kept.
            items = new Component2[] { ptitle, text, picture, button, secondButton };
        } else {
            items = new Component2[] { ptitle, text, button, secondButton };
        }

        // Focus is moved once so that a focusable item starts selected.
        focusNext();
    }

    /**
     * Constructor.
     *
     * @param title title
     * @param message message
     */
    public PopupForm(WidgetContainer parent, String title, String message) {
    	// Delegates with hasOkCancel true, so both buttons are created.
    	this(parent, title, message, true);
    }

    /**
     * Constructor.
     *
     * @param title title
     * @param message message
     */
    public PopupForm(WidgetContainer parent, String title, String message, boolean hasOkCancel) {
    	super(parent);
    	
        TextBar ptitle = new TextBar(title, false);
        
        
        text = new ScrollableText(message, (byte) 1, Layout.TEXT_FONT);
        text.setPosition(Layout.TEXT_X, Layout.TEXT_Y);
        text.setActive(false);


        if (hasOkCancel) {
	        // These buttons use fixed layout bounds instead of label-measured widths.
	        button = new ButtonItem(Strings.get(Strings.CONFIRM),
	                9);
	        button.setBounds (Layout.BUTTON_X, Layout.BUTTON_Y, Layout.BUTTON_W, Layout.BUTTON_H);
	
	        secondButton = new ButtonItem(Strings.get(Strings.CANCEL), 8);
            secondButton.setBounds (Layout.BUTTON2_X, Layout.BUTTON2_Y, Layout.BUTTON2_W, Layout.BUTTON2_H);
        }
        
        
        if (hasOkCancel) {
            items = new Component2[] { ptitle, text, button, secondButton };
        } else {
            // Without buttons, only the title and text are listed.
            items = new Component2[] { ptitle, text };

        }
        focusNext();
    }

    
    /**
     * Requires a non-null first button; it is right-aligned by its new width, and the heights stay
     * as they were.
     */
    public final void layoutButtons (int okWidth, int cancelWidth){
    	int buttonw  = okWidth;
        button.setWidth(buttonw);
        int xfor = Layout.BUTTON_X + Layout.BUTTON_W;
        xfor = xfor - buttonw;
        button.setPosition(xfor, Layout.BUTTON_Y);

    	if (secondButton != null) {
        	secondButton.setWidth(cancelWidth);
    		secondButton.setPosition(Layout.BUTTON2_X, Layout.BUTTON2_Y);
    	}
    }

    
    /**
     * Paint the screen.
     *
     * @param g graphics context
     */
    public final void paint(Graphics g) {
        // The base panel paints first; each widget is then made visible again on every paint
        // before the frames and items are drawn.
        super.paint(g);

        if (button != null) {
            button.setVisible (true);
        }

        if (secondButton != null) {
            secondButton.setVisible (true);
        }
        
        if (text != null) {
            text.setVisible (true);
        }
        
        if (picture != null) {
            picture.setVisible (true);
        }

        // The shadow is drawn only when isDirty2() is false, followed by setDirty(true).
        if (!isDirty2()) {
            PaintUtil.drawShadow(g,
            					 Layout.SCREEN_WIDTH,
                                 Layout.POPUP_H,
                                 ScreenPanel.getTopY(),
                                 ScreenPanel.getTopY() + Layout.POPUP_H);
            setDirty (true);
        }
        PaintUtil.drawFrame(g,
                            ScreenPanel.getCenterX(),
                            ScreenPanel.getTopY(),
                            Layout.PANEL_W, Layout.POPUP_H, 3, 4,
                            Colors.PANEL_COLORS);
        // The inner frame is inset 2 pixels on each side of the outer frame.
        PaintUtil.drawFrame(g,
                            ScreenPanel.getCenterX() + 2,
                            ScreenPanel.getTopY() + 2,
                            Layout.PANEL_W - 2 * 2, Layout.INNER_H, 12, 2,
                            Colors.INNER_COLORS);
        paintItems(g);
    }


    
    /**
     * Handle keyboard events.
     *
     * @param key keyboard input
     */
    public final void handleKey(int key) {
        // Focus-moving and close keys are checked separately, and a key matching neither does
        // nothing.
        if ((key == -1003) || (key == -1002)) {
            focusNext();
        }

        if ((key == -1006) && closable) {
            // The owner's handleSelect handles the close; this panel does not remove itself.
            getOwner().handleSelect();
        }
    }



    public final ButtonItem getButton() {
        return button;
    }

    public final ButtonItem getSecondButton() {
        return secondButton;
    }
    
    
    public final ImageWidget getPicture() {
    	return picture;
    }



    public final void deactivate(boolean sw) {
        // Calls setDirty(false), the counterpart of the setDirty(true) that paint makes after
        // drawing the shadow.
        setDirty (false);
    }



    public final ScrollableText getText() {
        return text;
    }
    
    
    public final void enableClose(boolean bool)
    {
    	// Lets closing with key -1006 be re-enabled, for example after the loading picture
    	// arrives.
    	closable = bool;
    }

    /**
     * Cursor is shown.
     * 
     * @return true
     */
    protected final boolean hasCursor() {
        return true;
    }
}
