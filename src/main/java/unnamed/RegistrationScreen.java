/*
 * Builds a registration form with a title bar, header, logo, info text, two labeled input fields,
 * a submit button and a command carousel. Positions come from Layout constants, and horizontal
 * positions are mirrored for right-to-left languages. Before every key or pointer event, the
 * current text of both fields is copied into the submit button's arguments, so the button always
 * sends what is typed at that moment. paint does a one-time full draw around carousel calls on the
 * first frame, then on later frames invalidates and repaints every item.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RegistrationScreen extends WidgetContainer
{
	private ItemCarousel commandBar = null;
	private boolean firstDraw = true;
	private ScrollableText mainButton = null;
	private InputField optionA = null;
	private InputField optionB = null;
	private ImageWidget logo = null;
	private ButtonItem submitForm = null;

	public RegistrationScreen()
	{
		common.GameLoader.gameData.reload();
		Component2 textBar = new TextBar(Strings.get(Strings.REGISTRATION_TITLE));
		Component2 textLabel = (new TextLabel(Strings.get(Strings.REGISTRATION_HEADER)));
		textLabel.setPosition((Layout.screenWidth - textLabel.getWidth()) / 2, Layout.headerTop);
		this.mainButton = (new ScrollableText(Strings.get(Strings.REGISTRATION_INFO), (byte) 1, Layout.infoTextWidth));
		this.mainButton.setPosition(Layout.infoTextX, Layout.infoTextY);
		this.mainButton.setActive(false);
	
		Component2 modelL = (new TextLabel(Strings.get(Strings.MODEL_LABEL)));
		// In right-to-left layouts x is measured from the right edge: screen 240, a label 60 wide
		// and modelLabelX 10 give x 170; setBounds also fixes the size at 100 by 25.
		if (Strings.isRightToLeft())
			{
				modelL.setBounds(Layout.screenWidth - modelL.getWidth() - Layout.modelLabelX, Layout.modelLabelY, 100, 25);
			}
		else
		{
			modelL.setPosition(Layout.modelLabelX, Layout.modelLabelY);
		}
		this.optionA= new InputField( 12, 3 );
		if (Strings.isRightToLeft()) {
				// The input field is mirrored the same way, using inputWidth as its width.
				this.optionA.setBounds(Layout.screenWidth - Layout.inputWidth - Layout.modelInputX, Layout.modelInputY, Layout.inputWidth, Layout.inputHeight);
		}else{
				this.optionA.setPosition(Layout.modelInputX, Layout.modelInputY);
		}
		this.optionA.setLocation(Layout.inputWidth, Layout.inputHeight);
		this.optionA.setActive(true);
		this.optionA.setEditable(true);
	
		Component2 brandL = (new TextLabel(Strings.get(Strings.BRAND_LABEL)));
		if (Strings.isRightToLeft())
			{
				brandL.setBounds(Layout.screenWidth - brandL.getWidth() - Layout.brandLabelX, Layout.brandLabelY, 100, 25);
			}
		else
		{
			brandL.setPosition(Layout.brandLabelX, Layout.brandLabelY);
		}
		this.optionB= new InputField( 13, 1 );
		if (Strings.isRightToLeft()) {
			this.optionB.setBounds(Layout.screenWidth - Layout.inputWidth - Layout.brandInputX, Layout.brandInputY, Layout.inputWidth, Layout.inputHeight);
		}else{
			this.optionB.setPosition(Layout.brandInputX, Layout.brandInputY);
		}
		this.optionB.setLocation(Layout.inputWidth, Layout.inputHeight);
		this.optionB.setActive(true);
		this.optionB.setEditable(true);
	
		this.submitForm= new ButtonItem( Strings.get( Strings.SUBMIT_LABEL ), 26 );
		this.submitForm.setHighlighted(true);
		this.submitForm.setLocation(Layout.submitWidth, Layout.submitHeight);
		this.submitForm.setPosition(Layout.submitX, Layout.submitY);
	
		this.logo = new ImageWidget(ImageIds.load( ImageIds.REGISTRATION_LOGO));
		this.logo.setPosition(Layout.logoX, Layout.logoY);
		// The carousel is pinned to the bottom edge at screenHeight minus its own height.
		this.commandBar = new ItemCarousel(102, 21);
		this.commandBar.setPosition(0, Layout.screenHeight - this.commandBar.getHeight());
		this.commandBar.setActive(true);

		// The command bar must stay last, because handleKey moves focus to items.length - 1 to
		// reach it.
		super.items= new Component2[] {
				textBar,
				textLabel,
				this.logo,
				this.mainButton,
				modelL,
				this.optionA,
				brandL,
				this.optionB,
				this.submitForm,
				this.commandBar
		};

		this.focusPrevious();
	}

	public final void paint(Graphics graphics)
	{
		// The white fill comes before any item is painted, so the logo is drawn on a white screen.
		if (this.logo.needsBackground())
        	{
            		graphics.setColor(16777215);
            		graphics.fillRect(0, 0, Layout.screenWidth, Layout.screenHeight);
        	}
	
		// First frame only: clear the whole screen and paint the items between jumpAhead and
		// swipeLeft; clearing the flag keeps this from running again.
		if (this.firstDraw) 
		{
								graphics.setColor(16777215);
								graphics.fillRect(0, 0, Layout.screenWidth, Layout.screenHeight);				
								this.commandBar.jumpAhead();
								this.paintItems(graphics);
								this.commandBar.swipeLeft();
								this.firstDraw = false;		
		}
		else
		{
			// Later frames invalidate every item so paintItems redraws all of them.
			this.invalidateAll();
			this.paintItems(graphics);
		}
	}

	private void prepareSubmit() 
	{
		Arguments args = new Arguments();
		args.put( Arguments.MODEL, this.optionA.getText());
		args.put(  Arguments.BRAND, this.optionB.getText());
		this.submitForm.setArguments(args);
	}

	public final void handleKey(int keyCode) 
	{
		// The arguments are refreshed before dispatch, so a submit fired by this key sends the
		// text as it stands.
		this.prepareSubmit();
		// Keys are ignored while the carousel is in any state other than 0.
		if (this.commandBar.getState() == 0) {
			// The focused item gets the key first; screen navigation runs only when the item
			// returns false.
			if(!super.items[ super.focusIndex ].handleKey(keyCode)) {
				if(keyCode == -1004) {
                	// -1004 and -1005 stop the carousel and move focus forward or back.
                	this.commandBar.stop();
					this.focusNext();
				}
				if(keyCode == -1005) {
                	this.commandBar.stop();
					this.focusPrevious();
				}
				if(keyCode == -1002) {
					// -1002 and -1003 unfocus the current item and set the index to the command
					// bar without calling setFocused(true) on it; a busy carousel also gets
					// swipeLeft.
					super.items[ super.focusIndex ].setFocused( false );
					super.focusIndex= ( super.items.length - 1 );
					if (this.commandBar.isBusy()) {
						this.commandBar.swipeLeft();
					}
				}
				if(keyCode == -1003) {
					super.items[ super.focusIndex ].setFocused( false );
					super.focusIndex= ( super.items.length - 1 );
					if (this.commandBar.isBusy()) {
						this.commandBar.swipeLeft();
					}
				}
			}
		}
	}

	public final boolean handlePress(int x, int y) 
	{
		// Pointer presses refresh the arguments too, before the default handling.
		this.prepareSubmit();
		return super.handlePress(x, y);
	}
}
