/*
 * Builds and drives a modal dialog whose content is chosen by an integer type: a payment gauge
 * with cancel and OK (12), a save-profile confirmation (4), saved notices with one OK button (5,
 * 10 and 6), a delete-profile confirmation naming a slot and a user (7), and a generic
 * confirmation for any other type. The constructor creates a Backdrop bar, labels, text and
 * ActionPanel buttons, registers them with setItems, chooses the first focus, and finally hands
 * the args Params to each button along with its command number. paint enables each child, fades
 * the background, draws the framed dialog and its title box, then the items. onKey moves focus by
 * key code, using its own order for the payment dialog, and passes other keys to the focused item.
 */
package unnamed;

import common.GameLoader;
import common.GraphicsHelper;

import javax.microedition.lcdui.Graphics;

public final class Message2 extends BaseScreen2 {
	private int type = 0;
	
	private ActionPanel okButton = null;
	private ActionPanel cancelButton = null;
	private TextLabel titleLabel = null;
	private TextLabel subLabel = null;
	private ScrollableTextBox messageText = null;
	private TextInputScreen gauge = null;
	
	/**
	 * Delegates with null Params, so newGame is false and a saved notice's OK button gets command
	 * 40.
	 */
	public Message2(int type, ItemContainer parent, String text) {
		this(type, parent, (Params)null);
	}
	
	/**
	 * Each branch sets okButton and cancelButton (or only okButton), and these are given args
	 * after the branch, so the command numbers travel with the same Params.
	 */
	public Message2(int type, ItemContainer parent, Params args) {
		super(parent);
		this.type = type;
		
		// The parent is registered as the previous screen only when one is given; a null parent
		// leaves that setting untouched.
		if (parent != null) {
			GameLoader.canvas.setPreviousScreen(parent);
		}
		
		Backdrop bar = new Backdrop(Strings.get(Strings.PROMPT_TITLE), false);
		
		this.titleLabel = new TextLabel(Strings.get(Strings.PROMPT_LABEL));
		this.titleLabel.setXAndHeight(33, 99);
		
		String title = null;
		GameScene owner = GameLoader.screenStack.getCurrent();
		// newGame is true only when args is non-null and holds KEY_NEW_GAME; the saved-notice
		// branches use it to choose the OK command.
		boolean newGame = (args != null && args.has(Params.KEY_NEW_GAME));
		
		// An empty result text counts as absent, so the saved notices fall back to their default
		// strings. The A games have no result text (their description is the help text).
		if (owner != null) {
			
			if ("".equals(title)) {
				title = null;
			}
		}
		
		if (this.type == 12) {
			bar.setText(Strings.get(Strings.PAY_TITLE));
			
			this.gauge = new TextInputScreen(70);
			this.gauge.setSuggestionLimit(3);
			this.gauge.markChanged(true);
			this.gauge.setVisible(true);
			
			// center the gauge-component half-way in the content-screen
			int linesTotalHeight = (Layout.dialogHeight - (Layout.dialogHeight - Layout.dialogTitleHeight));
			// The gauge is three lines of Layout.gaugeLineHeight plus 2 per line; with a line
			// height of 20, that gives 3 * 20 + 6 = 66.
			int gaugeHeight = Layout.gaugeLineHeight * 3 + 2 * 3;
			int gaugeTop = (linesTotalHeight - gaugeHeight) / 2;
			
			this.gauge.setBounds(Layout.dialogMarginX, BaseScreen2.indexOfListItem() + gaugeTop, Layout.screenWidth - 2 * Layout.dialogMarginX, gaugeHeight);
			
			this.cancelButton = new ActionPanel(Strings.get(Strings.PAY_CANCEL), 204);
			this.cancelButton.setBounds(Layout.dialogCancelX, Layout.dialogButtonY, Layout.dialogButtonWidth, Layout.dialogButtonHeight);
			
			this.okButton = new ActionPanel(Strings.get(Strings.PAY_OK), 28);
			this.okButton.setBounds(Layout.dialogOkX, Layout.dialogButtonY, Layout.dialogButtonWidth, Layout.dialogButtonHeight);
			
			// For type 12 the incoming args are replaced by a fresh Params holding only the item
			// string and the gauge, and the buttons receive this one at the end. args must be
			// non-null here, or args.getString throws NullPointerException.
			Params gaugeArgs = null;
			
			(gaugeArgs = new Params()).put(Params.KEY_ITEM, args.getString(Params.KEY_ITEM));
			gaugeArgs.put(Params.KEY_GAUGE, this.gauge);
			
			args = gaugeArgs;
			
			this.setItems(new Component[] {
				bar, this.gauge, this.cancelButton, this.okButton,
			});
			
			// Focus starts on the gauge, the second of the four items, which is what the type 12
			// branch in onKey expects.
			this.selectItem(this.gauge);
		}
		else if (this.type == 4) {
			String mess = Strings.get(Strings.SAVE_PROFILE_MESSAGE);
			
			this.messageText = new ScrollableTextBox(mess, (byte)3, Layout.dialogTextWidth);
			this.messageText.setXAndHeight(Layout.dialogMarginX, Layout.dialogTextY);
			this.messageText.setVisible(false);
			
			bar.setText(Strings.get(Strings.SAVE_PROFILE_TITLE));
			this.titleLabel.setAlign((byte)3);
			
			this.subLabel = new TextLabel(Strings.get(Strings.SAVE_PROFILE_LABEL));
			this.subLabel.setXAndHeight(52, 117);
			this.subLabel.setAlign((byte)3);
			
			// Confirming here sends command 9, which is the same command a saved notice sends when
			// newGame is set.
			this.okButton = new ActionPanel(Strings.get(Strings.CONFIRM), 9);
			this.okButton.setBounds(Layout.dialogOkX, Layout.dialogButtonY, Layout.dialogButtonWidth, Layout.dialogButtonHeight);
			
			this.cancelButton = new ActionPanel(Strings.get(Strings.CANCEL), 8);
			this.cancelButton.setBounds(Layout.dialogCancelX, Layout.dialogButtonY, Layout.dialogButtonWidth, Layout.dialogButtonHeight);
			
			this.setItems(new Component[] {
				bar, this.messageText, this.cancelButton, this.okButton,
			});
			
			this.focusNext();
		}
		else if (this.type == 5) {
			String mess = (title == null ? Strings.get(Strings.LEVEL_SAVED) : title);
			
			bar.setText(Strings.get(Strings.SAVED_TITLE));
			this.titleLabel.setText(mess);
			this.titleLabel.setAlign((byte)3);
			this.titleLabel.setXAndHeight(
				(Layout.screenWidth - this.titleLabel.getWidth()) / 2,
				Layout.dialogLabelY
			);
			
			// A new game sends 9 rather than 40; types 10 and 6 below repeat this choice and
			// differ only in their message and label y.
			int okCmd = (newGame ? 9 : 40);
			
			this.okButton = new ActionPanel(Strings.get(Strings.OK), okCmd);
			this.okButton.setBounds(Layout.dialogOkX, Layout.dialogButtonY, Layout.dialogButtonWidth, Layout.dialogButtonHeight);
			
			this.setItems(new Component[] {
				bar, this.titleLabel, this.okButton,
			});
			
			this.focusNext();
		}
		else if (this.type == 10) {
			String mess = (title == null ? Strings.get(Strings.TOURNAMENT_SAVED) : title);
			
			bar.setText(Strings.get(Strings.SAVED_TITLE));
			this.titleLabel.setText(mess);
			this.titleLabel.setAlign((byte)3);
			this.titleLabel.setXAndHeight(
				(Layout.screenWidth - this.titleLabel.getWidth()) / 2,
				Layout.dialogLabelY
			);
			
			int okCmd = (newGame ? 9 : 40);
			
			this.okButton = new ActionPanel(Strings.get(Strings.OK), okCmd);
			this.okButton.setBounds(Layout.dialogOkX, Layout.dialogButtonY, Layout.dialogButtonWidth, Layout.dialogButtonHeight);
			
			this.setItems(new Component[] {
				bar, this.titleLabel, this.okButton,
			});
			
			this.focusNext();
		}
		else if (this.type == 6) {
			String mess = (title == null ? Strings.get(Strings.SLOT_SAVED) : title);
			
			bar.setText(Strings.get(Strings.SAVED_TITLE));
			this.titleLabel.setText(mess);
			this.titleLabel.setAlign((byte)3);
			this.titleLabel.setXAndHeight(
				(Layout.screenWidth - this.titleLabel.getWidth()) / 2,
				Layout.dialogSlotLabelY
			);
			
			int okCmd = (newGame ? 9 : 40);
			
			this.okButton = new ActionPanel(Strings.get(Strings.OK), okCmd);
			this.okButton.setBounds(Layout.dialogOkX, Layout.dialogButtonY, Layout.dialogButtonWidth, Layout.dialogButtonHeight);
			
			this.setItems(new Component[] {
				bar, this.titleLabel, this.okButton,
			});
			
			this.focusNext();
		}
		else if (this.type == 7) {
			bar.setText(Strings.get(Strings.DELETE_PROFILE_TITLE));
			
			String mess = Strings.get(Strings.DELETE_PROFILE_MESSAGE);
			// "$" is replaced by the title found for the slot number in KEY_SLOT, and "#" by
			// KEY_NAME. Integer.parseInt throws NumberFormatException if the slot string is not a
			// number.
			mess = SpriteNode.replaceAll(mess, "$", GameLoader.screenStack.findTitle(Integer.parseInt(args.getString(Params.KEY_SLOT))));
			mess = SpriteNode.replaceAll(mess, "#", args.getString(Params.KEY_NAME));
			
			this.messageText = new ScrollableTextBox(mess, Layout.dialogTextAlign, Layout.dialogTextWidth);
			
			// mirrored text position for right-to-left languages
			if (Strings.isRightToLeft()) {
				// The mirrored x is the screen width minus the text box width and margin; with a 240
				// screen, a width of 60 and a margin of 10, x is 170.
				int labelX = Layout.dialogTextWidth + Layout.dialogMessageX;

				int labelY = Layout.dialogMessageY;

				this.messageText.setXAndHeight(Layout.screenWidth - labelX, labelY);
			}
			else {				
				this.messageText.setXAndHeight(Layout.dialogMessageX, Layout.dialogMessageY);
			}
			
			this.okButton = new ActionPanel(Strings.get(Strings.CONFIRM), 16);
			this.okButton.setParams(args);
			this.okButton.setBounds(Layout.dialogOkX, Layout.dialogButtonY, Layout.dialogButtonWidth, Layout.dialogButtonHeight);
			
			this.cancelButton = new ActionPanel(Strings.get(Strings.CANCEL), 8);
			this.cancelButton.setBounds(Layout.dialogCancelX, Layout.dialogButtonY, Layout.dialogButtonWidth, Layout.dialogButtonHeight);
			
			// Unlike the other confirmations, OK comes before cancel in the item order, and OK is
			// selected directly.
			this.setItems(new Component[] {
				bar, this.messageText, this.okButton, this.cancelButton,
			});
			
			this.selectItem(this.okButton);
		}
		else {
			String mess = Strings.get(Strings.CONFIRM_MESSAGE);
			
			this.messageText = new ScrollableTextBox(mess, (byte)3, Layout.dialogTextWidth);
			this.messageText.setXAndHeight(Layout.dialogMarginX, Layout.dialogTextY);
			this.messageText.setVisible(false);
			
			this.okButton = new ActionPanel(Strings.get(Strings.CONFIRM), 7);
			this.okButton.setBounds(Layout.dialogOkX, Layout.dialogButtonY, Layout.dialogButtonWidth, Layout.dialogButtonHeight);
			
			this.cancelButton = new ActionPanel(Strings.get(Strings.CANCEL), 8);
			this.cancelButton.setBounds(Layout.dialogCancelX, Layout.dialogButtonY, Layout.dialogButtonWidth, Layout.dialogButtonHeight);
			
			this.setItems(new Component[] {
				bar, this.messageText, this.cancelButton, this.okButton,
			});
			
			this.focusNext();
		}
		
		// For type 12, args is now gaugeArgs, so both buttons carry the item and the gauge.
		if (this.okButton != null) {
			this.okButton.setParams(args);
		}
		
		if (this.cancelButton != null) {
			this.cancelButton.setParams(args);
		}
	}
	
	protected final boolean hasListItem() {
		return true;
	}
	
	/**
	 * Every child that exists is enabled again on each paint before anything is drawn.
	 */
	public final void paint(Graphics g) {
		super.paint(g);
		
		if (this.okButton != null) {
			this.okButton.enable();
		}
		
		if (this.cancelButton != null) {
			this.cancelButton.enable();
		}
		
		if (this.messageText != null) {
			this.messageText.enable();
		}
		
		if (this.titleLabel != null) {
			this.titleLabel.enable();
		}
		
		if (this.subLabel != null) {
			this.subLabel.enable();
		}
		
		if (this.gauge != null) {
			this.gauge.enable();
		}
		
		// The fade is drawn only while isBusy is false; setBusy(true) makes later paints skip it
		// for as long as the flag stays set.
		if (!this.isBusy()) {
			GraphicsHelper.drawFade(
				g,
				Layout.screenWidth,
				Layout.screenHeight,
				BaseScreen2.indexOfListItem(),
				BaseScreen2.indexOfListItem() + Layout.dialogHeight
			);
			
			this.setBusy(true);
		}
		
		GraphicsHelper.drawFramedBox(
			g,
			BaseScreen2.getCenterX(),
			BaseScreen2.indexOfListItem(),
			Layout.dialogWidth,
			Layout.dialogHeight,
			3, 4,
			Colors.frame
		);
		
		// The title box is inset by 2 on the left and top and is 4 narrower, so with a dialog
		// width of 200 it is 196 wide and starts at the center x plus 2.
		GraphicsHelper.drawFramedBox(
			g,
			BaseScreen2.getCenterX() + 2,
			BaseScreen2.indexOfListItem() + 2,
			Layout.dialogWidth - 4,
			Layout.dialogTitleHeight,
			12, 2,
			Colors.titleBar
		);
		
		this.paintItems(g);
	}
	
	/**
	 * For type 12, gauge, cancel and OK are checked in turn. On the gauge, -1005 and -1004 move
	 * focus forward. On cancel, -1002 and -1003 move it forward and -1005 and -1004 move it back.
	 * On OK the directions are reversed. Any other key goes to the focused item.
	 */
	public final void onKey(int i) {
		if (this.type == 12) {
			if (i == -1006) {
				this.getCurrentItem().canFocus();
			}
			else if (this.gauge.isActive()) {
				if (i == -1005 || i == -1004) {
					this.focusNext();
				}
				else {
					this.getCurrentItem().handleKey(i);
				}
			}
			else if (this.cancelButton.isActive()) {
				if (i == -1002 || i == -1003) {
					this.focusNext();
				}
				else if (i == -1005 || i == -1004) {
					this.focusPrevious();
				}
				else {
					this.getCurrentItem().handleKey(i);
				}
			}
			else if (this.okButton.isActive()) {
				if (i == -1002 || i == -1003) {
					this.focusPrevious();
				}
				else if (i == -1005 || i == -1004) {
					this.focusNext();
				}
				else {
					this.getCurrentItem().handleKey(i);
				}
			}
		}
		else {
			// Other types send -1003 and -1002 to focusNext and -1006 to the current item's
			// canFocus; the rest go to handleKey.
			if (i == -1003 || i == -1002) {
				this.focusNext();
			}
			else if (i == -1006) {
				this.getCurrentItem().canFocus();
			}
			else {
				this.getCurrentItem().handleKey(i);
			}
		}
	}
}
