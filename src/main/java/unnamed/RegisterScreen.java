package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import common.Globals;
import common.Painter;

/**
 * The static fields are filled by loadConfig and outlive any one screen. Call loadConfig before
 * construction, because paint reads logo without a null check.
 */
public final class RegisterScreen extends ItemContainer
{
	private static String title = "";
	private static boolean soundOn = false;
	private static String email = "";
	private static String nickname = "";
	private static String version = "S++";
	private static ImageItem logo;
	private static ActionPanel header;
	private CarouselScreen carousel = null;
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
		Globals.resources.reset();
		Globals.resources.preload();
		splash = new Backdrop(Texts.get(Texts.SCREEN_TITLE));
		splash.setOpaque(false);
		header = new ActionPanel(Texts.get(Texts.HEADER), 208);
		header.setFont((byte) 0);
		header.setBounds(Application.HEADER_X, Application.HEADER_Y, Application.HEADER_WIDTH, Application.HEADER_HEIGHT);
		TextLabel titleLabel = new TextLabel(AgreementScreen.getSavedPhone());
		titleLabel.setAlign((byte) 3);
		titleLabel.setXAndHeight(Application.TITLE_LABEL_X, Application.TITLE_LABEL_Y);
		nameLabel = new TextLabel(Texts.get(Texts.NAME));
		if (Texts.isRightToLeft())
		{
			// Right-to-left text mirrors each x: screen width minus item width minus offset. For
			// example, 240 − 100 − 10 = 130.
			nameLabel.setXAndHeight(Application.SCREEN_WIDTH - nameLabel.getTextWidth() - Application.NAME_LABEL_X, Application.NAME_LABEL_Y);
		}
		else
		{
			nameLabel.setXAndHeight(Application.NAME_LABEL_X, Application.NAME_LABEL_Y);
		}
		nameField = new ChoiceList(12, 4);
		if (Texts.isRightToLeft())
		{
			nameField.setBounds(Application.SCREEN_WIDTH - Application.FIELD_WIDTH - Application.NAME_FIELD_X, Application.NAME_FIELD_Y, Application.FIELD_WIDTH, Application.FIELD_HEIGHT);
		}
		else
		{
			nameField.setXAndHeight(Application.NAME_FIELD_X, Application.NAME_FIELD_Y);
		}
		nameField.setPosition(Application.FIELD_WIDTH, Application.FIELD_HEIGHT);
		nameField.setVisible(true);
		nameField.setText(title);
		emailLabel = new TextLabel(Texts.get(Texts.EMAIL));
		if (Texts.isRightToLeft())
		{
			emailLabel.setBounds(Application.SCREEN_WIDTH - emailLabel.getTextWidth() - Application.EMAIL_LABEL_X, Application.EMAIL_LABEL_Y, 100, 25);
		}
		else
		{
			emailLabel.setXAndHeight(Application.EMAIL_LABEL_X, Application.EMAIL_LABEL_Y);
		}
		emailField = new ChoiceList(30, 2);
		if (Texts.isRightToLeft())
		{
			emailField.setBounds(Application.SCREEN_WIDTH - Application.FIELD_WIDTH - Application.EMAIL_FIELD_X, Application.EMAIL_FIELD_Y, Application.FIELD_WIDTH, Application.FIELD_HEIGHT);
		}
		else
		{
			emailField.setXAndHeight(Application.EMAIL_FIELD_X, Application.EMAIL_FIELD_Y);
		}
		emailField.setPosition(Application.FIELD_WIDTH, Application.FIELD_HEIGHT);
		emailField.setVisible(true);
		// emailField shows nickname, which loadConfig takes from the description.
		emailField.setText(nickname);
		nickLabel = new TextLabel(Texts.get(Texts.NICK));
		if (Texts.isRightToLeft())
		{
			nickLabel.setBounds(Application.SCREEN_WIDTH - nickLabel.getTextWidth() - Application.NICK_LABEL_X, Application.NICK_LABEL_Y, 100, 25);
		}
		else
		{
			nickLabel.setXAndHeight(Application.NICK_LABEL_X, Application.NICK_LABEL_Y);
		}
		nickField = new ChoiceList(2, 1);
		if (Texts.isRightToLeft())
		{
			nickField.setBounds(Application.SCREEN_WIDTH - Application.FIELD_WIDTH - Application.NICK_FIELD_X, Application.NICK_FIELD_Y, Application.FIELD_WIDTH, Application.FIELD_HEIGHT);
		}
		else
		{
			nickField.setXAndHeight(Application.NICK_FIELD_X, Application.NICK_FIELD_Y);
		}
		nickField.setPosition(Application.FIELD_WIDTH, Application.FIELD_HEIGHT);
		nickField.setVisible(true);
		// nickField shows email, which is the item index as text.
		nickField.setText(email);
		Component musicLabelLabel = new TextLabel(Texts.get(Texts.OPTIONS));
		if (Texts.isRightToLeft())
		{
			musicLabelLabel.setBounds(Application.SCREEN_WIDTH - musicLabelLabel.getTextWidth() - Application.OPTIONS_LABEL_X, Application.OPTIONS_LABEL_Y, 100, 25);
		}
		else
		{
			musicLabelLabel.setXAndHeight(Application.OPTIONS_LABEL_X, Application.OPTIONS_LABEL_Y);
		}
		soundLabel = new TextLabel(Texts.get(Texts.SOUND));
		if (Texts.isRightToLeft())
		{
			soundLabel.setBounds(Application.SCREEN_WIDTH - soundLabel.getTextWidth() - Application.SOUND_LABEL_X, Application.SOUND_LABEL_Y, 100, 25);
		}
		else
		{
			soundLabel.setXAndHeight(Application.SOUND_LABEL_X, Application.SOUND_LABEL_Y);
		}
		if (Texts.isRightToLeft())
		{
			soundToggle = new ToggleButton(Application.SCREEN_WIDTH - 13 - Application.SOUND_TOGGLE_X, Application.SOUND_TOGGLE_Y);
		}
		else
		{
			soundToggle = new ToggleButton(Application.SOUND_TOGGLE_X, Application.SOUND_TOGGLE_Y);
		}
		soundToggle.setVisible(true);
		soundToggle.setOn(true);
		soundToggle.markChanged(true);
		musicLabel = new TextLabel(Texts.get(Texts.MUSIC));
		if (Texts.isRightToLeft())
		{
			musicLabel.setBounds(Application.SCREEN_WIDTH - musicLabel.getTextWidth() - Application.MUSIC_LABEL_X, Application.MUSIC_LABEL_Y, 100, 25);
		}
		else
		{
			musicLabel.setXAndHeight(Application.MUSIC_LABEL_X, Application.MUSIC_LABEL_Y);
		}
		if (Texts.isRightToLeft())
		{
			musicToggle = new ToggleButton(Application.SCREEN_WIDTH - 13 - Application.MUSIC_TOGGLE_X, Application.MUSIC_TOGGLE_Y);
		}
		else
		{
			musicToggle = new ToggleButton(Application.MUSIC_TOGGLE_X, Application.MUSIC_TOGGLE_Y);
		}
		musicToggle.setVisible(true);
		musicToggle.markChanged(true);
		musicToggle.setOn(!soundOn);
		// This overrides the setOn(true) above. Sound follows soundOn and music always gets the
		// opposite.
		soundToggle.setOn(soundOn);
		submitLabel = new TextLabel(Texts.get(Texts.PASSWORD));
		passwordField = AgreementScreen.createPhoneField();
		if (Texts.isRightToLeft())
		{
			submitLabel.setXAndHeight(Application.SCREEN_WIDTH - submitLabel.getTextWidth() - Application.PASSWORD_LABEL_X, Application.PASSWORD_LABEL_Y);
			passwordField.setBounds(Application.SCREEN_WIDTH - Application.FIELD_WIDTH - Application.PASSWORD_FIELD_X, Application.PASSWORD_FIELD_Y, Application.FIELD_WIDTH, Application.FIELD_HEIGHT);
		}
		else
		{
			submitLabel.setXAndHeight(Application.PASSWORD_LABEL_X, Application.PASSWORD_LABEL_Y);
			passwordField.setBounds(Application.PASSWORD_FIELD_X, Application.PASSWORD_FIELD_Y, Application.FIELD_WIDTH, Application.FIELD_HEIGHT);
		}
		footer = new ActionPanel(Texts.get(Texts.FOOTER), 19);
		MathUtil.measure(footer.getText(), footer.getFont());
		footer.setPosition(Application.FOOTER_WIDTH, Application.FOOTER_HEIGHT);
		footer.setXAndHeight(Application.FOOTER_X, Application.FOOTER_Y);
		// The carousel starts with the tile of kind 2 in the centre.
		carousel = new CarouselScreen(100, 2);
		// Bottom-aligns the strip: screen height minus its height.
		carousel.setXAndHeight(0, Application.SCREEN_HEIGHT - carousel.getHeight());
		carousel.setVisible(true);
		String[] versionArr = new String[]{version};
		picture = new ImageItem(Globals.resources.createImages(versionArr)[0]);
		picture.setXAndHeight(Application.PICTURE_X, Application.PICTURE_Y);
		// The carousel is listed last. onKey relies on this when it jumps focus to the last index.
		setItems(ItemContainer.compact(new Component[]{splash, titleLabel, logo, picture, header, emailLabel, nickLabel,
				musicLabelLabel, soundLabel, musicLabel, nameField, emailField, nickField, soundToggle, musicToggle,
				submitLabel, passwordField, footer, nameLabel, carousel}));
		focusPrevious();
	}

	public static void loadConfig(ItemInfo2 si)
	{
		title = si.getTitle();
		soundOn = si.isVisible();
		// The index is turned into decimal text, for example 7 gives "7".
		email = "" + si.getIndex() + "";
		AgreementScreen.setSavedReferral(si.getHint());
		nickname = si.getDescription();
		Image ico = si.getIcon();
		logo = new ImageItem(ico);
		logo.setXAndHeight(Application.LOGO_X, Application.LOGO_Y);
		logo.prepare();
		version = si.getCaption();
		// A missing caption falls back to the same default the field starts with.
		if (version == null)
		{
			version = "S++";
		}
	}

	public final void paint(Graphics g)
	{
		paintClip(g);
		if (splash.isOpaque())
		{
			g.setColor(16777215);
			g.fillRect(0, 0, Application.SCREEN_WIDTH, Application.SCREEN_HEIGHT);
			g.setColor(220, 220, 220);
			g.fillRoundRect(Application.PANEL_X + 9, Application.PANEL_Y + 9, Application.PANEL_WIDTH - 5, Application.PANEL_HEIGHT - 5, 5, 5);
			Painter.drawFrame(g, Application.PANEL_X, Application.PANEL_Y, Application.PANEL_WIDTH, Application.PANEL_HEIGHT, 3, 4, Colors.PANEL_FRAME);
		}
		// Focus frames are drawn before paintItems, so the items paint over them.
		if (nameField.isActive())
		{
			Painter.drawFrame(g, Application.NAME_FRAME_X, Application.NAME_FRAME_Y, Application.FRAME_WIDTH, Application.FRAME_HEIGHT, 5, 2, Colors.FOCUS_FRAME);
			nameLabel.setEnabled(true);
			nameField.setEnabled(true);
		}
		if (emailField.isActive())
		{
			Painter.drawFrame(g, Application.EMAIL_FRAME_X, Application.EMAIL_FRAME_Y, Application.FRAME_WIDTH, Application.FRAME_HEIGHT, 5, 2, Colors.FOCUS_FRAME);
			emailLabel.setEnabled(true);
			emailField.setEnabled(true);
		}
		if (nickField.isActive())
		{
			Painter.drawFrame(g, Application.NICK_FRAME_X, Application.NICK_FRAME_Y, Application.FRAME_WIDTH, Application.FRAME_HEIGHT, 5, 2, Colors.FOCUS_FRAME);
			nickLabel.setEnabled(true);
			nickField.setEnabled(true);
		}
		if (soundToggle.isActive())
		{
			if (Texts.isRightToLeft())
			{
				Painter.drawFrame(g, Application.SCREEN_WIDTH - Application.SOUND_FRAME_WIDTH - Application.SOUND_FRAME_X, Application.SOUND_FRAME_Y, Application.SOUND_FRAME_WIDTH, Application.TOGGLE_FRAME_HEIGHT, 5, 2, Colors.FOCUS_FRAME);
			}
			else
			{
				Painter.drawFrame(g, Application.SOUND_FRAME_X, Application.SOUND_FRAME_Y, Application.SOUND_FRAME_WIDTH, Application.TOGGLE_FRAME_HEIGHT, 5, 2, Colors.FOCUS_FRAME);
			}
			soundToggle.setEnabled(true);
			soundLabel.setEnabled(true);
		}
		if (musicToggle.isActive())
		{
			if (Texts.isRightToLeft())
			{
				Painter.drawFrame(g, Application.SCREEN_WIDTH - Application.MUSIC_FRAME_WIDTH - Application.MUSIC_FRAME_X, Application.MUSIC_FRAME_Y, Application.MUSIC_FRAME_WIDTH, Application.TOGGLE_FRAME_HEIGHT, 5, 2, Colors.FOCUS_FRAME);
			}
			else
			{
				Painter.drawFrame(g, Application.MUSIC_FRAME_X, Application.MUSIC_FRAME_Y, Application.MUSIC_FRAME_WIDTH, Application.TOGGLE_FRAME_HEIGHT, 5, 2, Colors.FOCUS_FRAME);
			}
			musicToggle.setEnabled(true);
			musicLabel.setEnabled(true);
		}
		if (passwordField != null && passwordField.isActive())
		{
			Painter.drawFrame(g, Application.PASSWORD_FRAME_X, Application.PASSWORD_FRAME_Y, Application.FRAME_WIDTH, Application.FRAME_HEIGHT, 5, 2, Colors.FOCUS_FRAME);
			submitLabel.setEnabled(true);
			passwordField.setEnabled(true);
		}
		header.setEnabled(true);
		// On the first paint the carousel slides in once
		if (firstPaint)
		{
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
		// Uses the logo height for both sides, so the outline is always square.
		g.drawRect(Application.LOGO_X, Application.LOGO_Y, logo.getHeight(), logo.getHeight());
	}

	public final void onKey(int key)
	{
		int state = carousel.getState();
		// Keys go nowhere while the carousel slides. They reach this screen only when the focused
		// item did not take them.
		if (state == 0 && !getItems()[getCurrentIndex()].handleKey(key))
		{
			if (key == -1004)
			{
				carousel.isActive();
				focusNext();
				Globals.canvas.activateItems();
			}
			if (key == -1005)
			{
				carousel.isActive();
				focusPrevious();
				Globals.canvas.activateItems();
			}
			if (key == -1002)
			{
				getItems()[getCurrentIndex()].setFocused(false);
				// Moves focus to the last item, the carousel, and raises the strip if it is down.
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

	public final ToggleButton hasListItem()
	{
		return soundToggle;
	}

	public final ChoiceList getNickField()
	{
		return nickField;
	}

	/**
	 * Returns null when there is no password field.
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
				// On a bad address a dialog opens with only the OK button, and the method returns
				// false.
				DialogScreen2 ds = new DialogScreen2(this, Texts.get(Texts.ERROR_TITLE), Texts.get(Texts.INVALID_EMAIL));
				ds.getOkButton().setText(Texts.get(Texts.OK));
				ds.getOkButton().setStyle(28);
				ds.getCancelButton().setText("");
				ds.getCancelButton().setVisible(false);
				Globals.canvas.switchTo(ds);
			}
		}
		return result;
	}

	public final boolean onPointerPressed(int xpos, int ypos)
	{
		refreshItems();
		return super.onPointerPressed(xpos, ypos);
	}
}
