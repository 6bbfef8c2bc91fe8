/*
 * Builds a form of labelled text fields, sound and music toggles, a password field, a header, a
 * footer and an icon carousel, and frames whichever field is active. loadConfig fills static
 * values that the constructor copies into the fields. It must therefore run before a screen is
 * built for the fields to be prefilled, and its values outlive each instance. Keys go first to the
 * focused item. onKey moves focus or jumps to the carousel only when the carousel is idle and the
 * item leaves the key unconsumed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import common.GameLoader;
import common.GraphicsHelper;

public final class RegisterScreen extends ItemContainer
{
	/**
	 * Static values set by loadConfig and read by the next constructor.
	 */
	private static String title = "";
	private static boolean soundOn = false;
	private static String email = "";
	private static String nickname = "";
	/**
	 * Defaults to S++ and is reset to it when the config has no caption.
	 */
	private static String version = "S++";
	private static ImageItem logo;
	private static ActionPanel header;
	private CarouselScreen carousel = null;
	/**
	 * Lets the first paint run the carousel's slide-in exactly once.
	 */
	private boolean firstPaint = true;
	private ChoiceList nameField = null;
	private TextLabel nameLabel = null;
	private ChoiceList emailField = null;
	private TextLabel emailLabel = null;
	private ChoiceList nickField = null;
	private TextLabel nickLabel = null;
	private ToggleButton soundToggle = null;
	private TextLabel soundLabel = null;
	private ToggleButton musicToggle = null;
	private TextLabel musicLabel = null;
	private TextLabel submitLabel = null;
	private ChoiceList passwordField = null;
	private ActionPanel footer = null;
	private Backdrop splash = null;
	private ImageItem picture = null;

	public RegisterScreen()
	{
		// Resets and preloads the shared game state before any item is built.
		GameLoader.gameState.reset();
		GameLoader.gameState.preload();
		splash = new Backdrop(Strings.get(Strings.SCREEN_TITLE));
		splash.setEnabled(false);
		header = new ActionPanel(Strings.get(Strings.ITEMS_TITLE), 208);
		header.setFont((byte) 0);
		header.setBounds(Layout.HEADER_X, Layout.HEADER_Y, Layout.HEADER_WIDTH, Layout.HEADER_HEIGHT);
		TextLabel titleLabel = new TextLabel(AgreementScreen.getSavedPhone());
		titleLabel.setAlign((byte) 3);
		titleLabel.setXAndHeight(Layout.TITLE_LABEL_X, Layout.TITLE_LABEL_Y);
		nameLabel = new TextLabel(Strings.get(Strings.NAME));
		// Right-to-left layouts mirror each item as x = SCREEN_WIDTH - width - offset; with a
		// screen 240 wide, an 80-wide item and offset 10, it lands at 150.
		if (Strings.isRightToLeft())
		{
			nameLabel.setXAndHeight(Layout.SCREEN_WIDTH - nameLabel.getWidth() - Layout.NAME_LABEL_X, Layout.NAME_LABEL_Y);
		}
		else
		{
			nameLabel.setXAndHeight(Layout.NAME_LABEL_X, Layout.NAME_LABEL_Y);
		}
		nameField = new ChoiceList(12, 4);
		if (Strings.isRightToLeft())
		{
			nameField.setBounds(Layout.SCREEN_WIDTH - Layout.FIELD_WIDTH - Layout.NAME_FIELD_X, Layout.NAME_FIELD_Y, Layout.FIELD_WIDTH, Layout.FIELD_HEIGHT);
		}
		else
		{
			nameField.setXAndHeight(Layout.NAME_FIELD_X, Layout.NAME_FIELD_Y);
		}
		nameField.setPosition(Layout.FIELD_WIDTH, Layout.FIELD_HEIGHT);
		nameField.setVisible(true);
		// Prefill from loadConfig: the name field gets title, the email field gets nickname (the
		// description) and the nick field gets email (the index as text).
		nameField.setText(title);
		emailLabel = new TextLabel(Strings.get(Strings.EMAIL));
		if (Strings.isRightToLeft())
		{
			emailLabel.setBounds(Layout.SCREEN_WIDTH - emailLabel.getWidth() - Layout.EMAIL_LABEL_X, Layout.EMAIL_LABEL_Y, 100, 25);
		}
		else
		{
			emailLabel.setXAndHeight(Layout.EMAIL_LABEL_X, Layout.EMAIL_LABEL_Y);
		}
		emailField = new ChoiceList(30, 2);
		if (Strings.isRightToLeft())
		{
			emailField.setBounds(Layout.SCREEN_WIDTH - Layout.FIELD_WIDTH - Layout.EMAIL_FIELD_X, Layout.EMAIL_FIELD_Y, Layout.FIELD_WIDTH, Layout.FIELD_HEIGHT);
		}
		else
		{
			emailField.setXAndHeight(Layout.EMAIL_FIELD_X, Layout.EMAIL_FIELD_Y);
		}
		emailField.setPosition(Layout.FIELD_WIDTH, Layout.FIELD_HEIGHT);
		emailField.setVisible(true);
		emailField.setText(nickname);
		nickLabel = new TextLabel(Strings.get(Strings.NICK));
		if (Strings.isRightToLeft())
		{
			nickLabel.setBounds(Layout.SCREEN_WIDTH - nickLabel.getWidth() - Layout.NICK_LABEL_X, Layout.NICK_LABEL_Y, 100, 25);
		}
		else
		{
			nickLabel.setXAndHeight(Layout.NICK_LABEL_X, Layout.NICK_LABEL_Y);
		}
		nickField = new ChoiceList(2, 1);
		if (Strings.isRightToLeft())
		{
			nickField.setBounds(Layout.SCREEN_WIDTH - Layout.FIELD_WIDTH - Layout.NICK_FIELD_X, Layout.NICK_FIELD_Y, Layout.FIELD_WIDTH, Layout.FIELD_HEIGHT);
		}
		else
		{
			nickField.setXAndHeight(Layout.NICK_FIELD_X, Layout.NICK_FIELD_Y);
		}
		nickField.setPosition(Layout.FIELD_WIDTH, Layout.FIELD_HEIGHT);
		nickField.setVisible(true);
		nickField.setText(email);
		Component musicLabelLabel = new TextLabel(Strings.get(Strings.OPTIONS));
		if (Strings.isRightToLeft())
		{
			musicLabelLabel.setBounds(Layout.SCREEN_WIDTH - musicLabelLabel.getWidth() - Layout.OPTIONS_LABEL_X, Layout.OPTIONS_LABEL_Y, 100, 25);
		}
		else
		{
			musicLabelLabel.setXAndHeight(Layout.OPTIONS_LABEL_X, Layout.OPTIONS_LABEL_Y);
		}
		soundLabel = new TextLabel(Strings.get(Strings.SOUND));
		if (Strings.isRightToLeft())
		{
			soundLabel.setBounds(Layout.SCREEN_WIDTH - soundLabel.getWidth() - Layout.SOUND_LABEL_X, Layout.SOUND_LABEL_Y, 100, 25);
		}
		else
		{
			soundLabel.setXAndHeight(Layout.SOUND_LABEL_X, Layout.SOUND_LABEL_Y);
		}
		if (Strings.isRightToLeft())
		{
			// Toggles are mirrored the same way, with 13 in place of a measured width.
			soundToggle = new ToggleButton(Layout.SCREEN_WIDTH - 13 - Layout.SOUND_TOGGLE_X, Layout.SOUND_TOGGLE_Y);
		}
		else
		{
			soundToggle = new ToggleButton(Layout.SOUND_TOGGLE_X, Layout.SOUND_TOGGLE_Y);
		}
		soundToggle.setVisible(true);
		// This on state is overridden below: the last calls leave sound on exactly when soundOn is
		// true and music on exactly when it is false.
		soundToggle.setOn(true);
		soundToggle.markChanged(true);
		musicLabel = new TextLabel(Strings.get(Strings.MUSIC));
		if (Strings.isRightToLeft())
		{
			musicLabel.setBounds(Layout.SCREEN_WIDTH - musicLabel.getWidth() - Layout.MUSIC_LABEL_X, Layout.MUSIC_LABEL_Y, 100, 25);
		}
		else
		{
			musicLabel.setXAndHeight(Layout.MUSIC_LABEL_X, Layout.MUSIC_LABEL_Y);
		}
		if (Strings.isRightToLeft())
		{
			musicToggle = new ToggleButton(Layout.SCREEN_WIDTH - 13 - Layout.MUSIC_TOGGLE_X, Layout.MUSIC_TOGGLE_Y);
		}
		else
		{
			musicToggle = new ToggleButton(Layout.MUSIC_TOGGLE_X, Layout.MUSIC_TOGGLE_Y);
		}
		musicToggle.setVisible(true);
		musicToggle.markChanged(true);
		musicToggle.setOn(!soundOn);
		soundToggle.setOn(soundOn);
		submitLabel = new TextLabel(Strings.get(Strings.PASSWORD));
		// The password field comes from AgreementScreen and gets the same mirroring as the other
		// fields.
		passwordField = AgreementScreen.createPhoneField();
		if (Strings.isRightToLeft())
		{
			submitLabel.setXAndHeight(Layout.SCREEN_WIDTH - submitLabel.getWidth() - Layout.PASSWORD_LABEL_X, Layout.PASSWORD_LABEL_Y);
			passwordField.setBounds(Layout.SCREEN_WIDTH - Layout.FIELD_WIDTH - Layout.PASSWORD_FIELD_X, Layout.PASSWORD_FIELD_Y, Layout.FIELD_WIDTH, Layout.FIELD_HEIGHT);
		}
		else
		{
			submitLabel.setXAndHeight(Layout.PASSWORD_LABEL_X, Layout.PASSWORD_LABEL_Y);
			passwordField.setBounds(Layout.PASSWORD_FIELD_X, Layout.PASSWORD_FIELD_Y, Layout.FIELD_WIDTH, Layout.FIELD_HEIGHT);
		}
		footer = new ActionPanel(Strings.get(Strings.FOOTER), 19);
		MathUtil.measureString(footer.getText(), footer.getFont());
		footer.setPosition(Layout.FOOTER_WIDTH, Layout.FOOTER_HEIGHT);
		footer.setXAndHeight(Layout.FOOTER_X, Layout.FOOTER_Y);
		// Kind 100 tiles, centered on the first tile of kind 2 if one exists.
		carousel = new CarouselScreen(100, 2);
		carousel.setXAndHeight(0, Layout.SCREEN_HEIGHT - carousel.getHeight());
		carousel.setVisible(true);
		String[] versionArr = new String[]{version};
		// The picture is the first image renderFlags returns for the one-element version array.
		picture = new ImageItem(GameLoader.gameState.renderFlags(versionArr)[0]);
		picture.setXAndHeight(Layout.PICTURE_X, Layout.PICTURE_Y);
		// The carousel is put last, the index onKey jumps to.
		setItems(ItemContainer.compact(new Component[]{splash, titleLabel, logo, picture, header, emailLabel, nickLabel,
				musicLabelLabel, soundLabel, musicLabel, nameField, emailField, nickField, soundToggle, musicToggle,
				submitLabel, passwordField, footer, nameLabel, carousel}));
		focusPrevious();
	}

	/**
	 * Copies one config record into the static fields. The index becomes its decimal text, the
	 * hint is handed to AgreementScreen, and the icon becomes a new logo placed at LOGO_X, LOGO_Y.
	 */
	public static void loadConfig(ItemInfo2 si)
	{
		title = si.getTitle();
		soundOn = si.isVisible();
		email = "" + si.getIndex() + "";
		AgreementScreen.setSavedReferral(si.getHint());
		nickname = si.getDescription();
		Image ico = si.getIcon();
		logo = new ImageItem(ico);
		logo.setXAndHeight(Layout.LOGO_X, Layout.LOGO_Y);
		logo.enable();
		version = si.getCaption();
		if (version == null)
		{
			version = "S++";
		}
	}

	/**
	 * Draws the splash panel when enabled and a focus frame behind each active field or toggle,
	 * enabling it and its label. It then draws all items, and last an outline around the logo.
	 */
	public final void paint(Graphics g)
	{
		resetClip(g);
		if (splash.isEnabled())
		{
			// White background; the grey rounded box offset 9 pixels down and right is drawn
			// before the framed panel so that it sits beneath it.
			g.setColor(16777215);
			g.fillRect(0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);
			g.setColor(220, 220, 220);
			g.fillRoundRect(Layout.PANEL_X + 9, Layout.PANEL_Y + 9, Layout.PANEL_WIDTH - 5, Layout.PANEL_HEIGHT - 5, 5, 5);
			GraphicsHelper.drawFramedBox(g, Layout.PANEL_X, Layout.PANEL_Y, Layout.PANEL_WIDTH, Layout.PANEL_HEIGHT, 3, 4, Colors.PANEL_FRAME);
		}
		if (nameField.isActive())
		{
			GraphicsHelper.drawFramedBox(g, Layout.NAME_FRAME_X, Layout.NAME_FRAME_Y, Layout.FRAME_WIDTH, Layout.FRAME_HEIGHT, 5, 2, Colors.FOCUS_FRAME);
			nameLabel.setEnabled(true);
			nameField.setEnabled(true);
		}
		if (emailField.isActive())
		{
			GraphicsHelper.drawFramedBox(g, Layout.EMAIL_FRAME_X, Layout.EMAIL_FRAME_Y, Layout.FRAME_WIDTH, Layout.FRAME_HEIGHT, 5, 2, Colors.FOCUS_FRAME);
			emailLabel.setEnabled(true);
			emailField.setEnabled(true);
		}
		if (nickField.isActive())
		{
			GraphicsHelper.drawFramedBox(g, Layout.NICK_FRAME_X, Layout.NICK_FRAME_Y, Layout.FRAME_WIDTH, Layout.FRAME_HEIGHT, 5, 2, Colors.FOCUS_FRAME);
			nickLabel.setEnabled(true);
			nickField.setEnabled(true);
		}
		if (soundToggle.isActive())
		{
			if (Strings.isRightToLeft())
			{
				GraphicsHelper.drawFramedBox(g, Layout.SCREEN_WIDTH - Layout.SOUND_FRAME_WIDTH - Layout.SOUND_FRAME_X, Layout.SOUND_FRAME_Y, Layout.SOUND_FRAME_WIDTH, Layout.TOGGLE_FRAME_HEIGHT, 5, 2, Colors.FOCUS_FRAME);
			}
			else
			{
				GraphicsHelper.drawFramedBox(g, Layout.SOUND_FRAME_X, Layout.SOUND_FRAME_Y, Layout.SOUND_FRAME_WIDTH, Layout.TOGGLE_FRAME_HEIGHT, 5, 2, Colors.FOCUS_FRAME);
			}
			soundToggle.setEnabled(true);
			soundLabel.setEnabled(true);
		}
		if (musicToggle.isActive())
		{
			if (Strings.isRightToLeft())
			{
				GraphicsHelper.drawFramedBox(g, Layout.SCREEN_WIDTH - Layout.MUSIC_FRAME_WIDTH - Layout.MUSIC_FRAME_X, Layout.MUSIC_FRAME_Y, Layout.MUSIC_FRAME_WIDTH, Layout.TOGGLE_FRAME_HEIGHT, 5, 2, Colors.FOCUS_FRAME);
			}
			else
			{
				GraphicsHelper.drawFramedBox(g, Layout.MUSIC_FRAME_X, Layout.MUSIC_FRAME_Y, Layout.MUSIC_FRAME_WIDTH, Layout.TOGGLE_FRAME_HEIGHT, 5, 2, Colors.FOCUS_FRAME);
			}
			musicToggle.setEnabled(true);
			musicLabel.setEnabled(true);
		}
		// The password field is null-checked because it comes from another class.
		if (passwordField != null && passwordField.isActive())
		{
			GraphicsHelper.drawFramedBox(g, Layout.PASSWORD_FRAME_X, Layout.PASSWORD_FRAME_Y, Layout.FRAME_WIDTH, Layout.FRAME_HEIGHT, 5, 2, Colors.FOCUS_FRAME);
			submitLabel.setEnabled(true);
			passwordField.setEnabled(true);
		}
		header.setEnabled(true);
		// On the first paint the carousel slides in once
		if (firstPaint)
		{
			// startScroll drops the strip out of view before the items are painted. slideBack then
			// starts the upward animation that later paints continue.
			carousel.startScroll();
			paintItems(g);
			carousel.slideBack();
			firstPaint = false;
		}
		else
		{
			paintItems(g);
		}
		g.setColor(0, 0, 0);
		// Width and height both use the logo's height, so the outline is square.
		g.drawRect(Layout.LOGO_X, Layout.LOGO_Y, logo.getHeight(), logo.getHeight());
	}

	/**
	 * Acts only when the carousel is idle and the focused item leaves the key unconsumed. Codes
	 * -1004 and -1005 move focus forward and back. Codes -1002 and -1003 unfocus the current item,
	 * make the last item current and raise the carousel if it is lowered.
	 */
	public final void onKey(int key)
	{
		int state = carousel.getState();
		if (state == 0 && !getItems()[getCurrentIndex()].handleKey(key))
		{
			if (key == -1004)
			{
				carousel.isActive();
				focusNext();
				GameLoader.canvas.activateItems();
			}
			if (key == -1005)
			{
				carousel.isActive();
				focusPrevious();
				GameLoader.canvas.activateItems();
			}
			if (key == -1002)
			{
				getItems()[getCurrentIndex()].setFocused(false);
				setCurrentIndex(getItems().length - 1);
				if (carousel.isMoving())
				{
					carousel.slideBack();
				}
			}
			if (key == -1003)
			{
				getItems()[getCurrentIndex()].setFocused(false);
				setCurrentIndex(getItems().length - 1);
				if (carousel.isMoving())
				{
					carousel.slideBack();
				}
			}
		}
	}

	public final ChoiceList getNameField()
	{
		return nameField;
	}

	public final ChoiceList getEmailField()
	{
		return emailField;
	}

	/**
	 * Returns the sound toggle.
	 */
	public final ToggleButton hasListItem()
	{
		return soundToggle;
	}

	public final ChoiceList getNickField()
	{
		return nickField;
	}

	/**
	 * Returns the password field's text, or null when there is no field.
	 */
	public final String indexOfListItem()
	{
		String ph = null;
		if (passwordField != null)
		{
			ph = passwordField.getText();
		}
		return ph;
	}

	/**
	 * Accepts an empty address. Otherwise it needs an '@' after the first character, a '.' after
	 * the '@', and at least one character after that dot. On failure it shows a one-button error
	 * dialog and returns false.
	 */
	public final boolean validateEmail()
	{
		boolean result = true;
		String mail = emailField.getText();
		// An empty address is accepted
		if (mail.length() == 0 || mail.equals(""))
		{
			result = true;
		}
		else
		{
			int first = mail.indexOf("@");
			int last = mail.indexOf(".", first);
			if (first > 0 && last > first && last < mail.length() - 1)
			{
				result = true;
			}
			else
			{
				result = false;
				DialogScreen2 ds = new DialogScreen2(this, Strings.get(Strings.ERROR_TITLE), Strings.get(Strings.INVALID_EMAIL));
				ds.getOkButton().setText(Strings.get(Strings.OK));
				ds.getOkButton().setActionCode(28);
				// The cancel button is blanked and hidden so only OK remains.
				ds.getCancelButton().setText("");
				ds.getCancelButton().setVisible(false);
				GameLoader.canvas.setScreen(ds);
			}
		}
		return result;
	}

	/**
	 * Refreshes the items before the container handles the press.
	 */
	public final boolean onPointerPressed(int xpos, int ypos)
	{
		refreshItems();
		return super.onPointerPressed(xpos, ypos);
	}
}
