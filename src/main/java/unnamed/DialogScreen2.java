package unnamed;

import common.GraphicsHelper;
import javax.microedition.lcdui.Graphics;

/**
 * A dialog box showing a message in a centered window,
 * with optional buttons and an optional image.
 */
public final class DialogScreen2 extends BaseScreen2
{
	/**
	 * Creates a dialog with OK and Cancel buttons.
	 *
	 * @param parent parent screen
	 * @param title dialog title
	 * @param message dialog message
	 */
	public DialogScreen2(ItemContainer parent, String title, String message)
	{
		// By default the dialog shows both buttons.
		this(parent, title, message, true);
	}

	/**
	 * Creates a dialog containing a message label using the provided
	 * title and message.
	 *
	 * @param title dialog title
	 * @param message dialog message
	 * @param showButtons true to display OK & Cancel buttons
	 */
	public DialogScreen2(ItemContainer parent, String title, String message,
		boolean showButtons)
	{
		super(parent);

		// fill container and backdrop
        Backdrop bd = new Backdrop(title, false);

		// calculate text area height
		int length = Layout.DIALOG_TEXT_HEIGHT - (Layout.DIALOG_TEXT_Y - indexOfListItem() << 1);

		// create scrollable label
		messageLabel = new ScrollableTextBox(message, (byte) 1, Layout.DIALOG_TEXT_WIDTH);
		// Text height is DIALOG_TEXT_HEIGHT - 2 * (DIALOG_TEXT_Y - top), because the shift binds
		// looser than the minus. Example: 200 - 2 * (60 - 40) = 160.
		messageLabel.setXAndHeight(Layout.DIALOG_TEXT_X, Layout.DIALOG_TEXT_Y);
		messageLabel.setHeight(length);
		messageLabel.setVisible(false);
		// Turns the scroll bar on for the label before the items are set.
		enableMessage(true);

		// declare component array
		Component[] items;

		// see if button panels should be added
		if (showButtons)
		{
			// create ok button
			okButton = new ActionPanel(Strings.get(Strings.OK), 9);
			okButton.setBounds(Layout.OK_BUTTON_X, Layout.OK_BUTTON_Y, Layout.OK_BUTTON_WIDTH,
				Layout.OK_BUTTON_HEIGHT);

			// create cancel button
			cancelButton = new ActionPanel(Strings.get(Strings.CANCEL), 8);
			cancelButton.setBounds(Layout.CANCEL_BUTTON_X, Layout.CANCEL_BUTTON_Y, Layout.CANCEL_BUTTON_WIDTH,
				Layout.CANCEL_BUTTON_HEIGHT);

			// create component array
			items = new Component[] { bd, messageLabel, okButton, cancelButton };
		}
		else
		{
			// create component array
			items = new Component[] { bd, messageLabel };
		}

		// add the component array
		setItems(items);

		// set focus to the first focusable item
		focusNext();
	}

	/**
	 * These initializers run after super(parent) returns and before the constructor bodies, so
	 * they overwrite anything set during the base constructor.
	 */
	private ScrollableTextBox messageLabel = null;
	private ImageItem image = null;

	/**
	 * Creates a dialog from the provided item data, with an optional
	 * image and up to two action buttons.
	 *
	 * @param parent parent screen
	 * @param item the ItemData object to create a container from
	 */
	public DialogScreen2(ItemContainer parent, ItemData2 item)
	{
		super(parent);

		// parse individual fields
		String title = item.getTitle();
		String mText = item.getSubtitle();
		String imageUrl = item.getAddress();
		String text1 = item.getDescription();
		// The number and count are turned into strings so they can be compared with "1" to "7"
		// below.
		String src = item.getNumber() + "";
		String title2 = item.getUrl();
		String text2 = item.getPhone();
		String action2 = item.getCount() + "";
		String email = item.getEmail();

		// fill container and backdrop
        Backdrop bd = new Backdrop(title, false);

		// calculate text area height
        int length = Layout.DIALOG_TEXT_HEIGHT - (Layout.DIALOG_TEXT_Y - indexOfListItem() << 1);

		// With message text, an optional icon sits above the text. Without it, a non-empty
		// imageUrl shows a loading message while the image loads.
		if (mText != null)
		{
			if (item.getIcon() != null)
			{
				this.image = new ImageItem(item.getIcon(), true);

				if (this.image.getImage() != null)
				{
					int w = image.getWidth();
					int h = image.getHeight();

					// Scales only when the image is too large. Width is scaled in whole percent
					// steps. Example: 300x150 with a maximum width of 100 gives 150 * 100 / 300 =
					// 50, so 100x50.
					if (w > Layout.DIALOG_IMAGE_MAX_WIDTH || h > Layout.DIALOG_IMAGE_MAX_HEIGHT)
					{
						int width = w;
						int height = h;

						// check width
						if (w > Layout.DIALOG_IMAGE_MAX_WIDTH)
						{
							// resize width
							width = Layout.DIALOG_IMAGE_MAX_WIDTH;

                            height = image.getHeight() * 100 / image.getWidth() * Layout.DIALOG_IMAGE_MAX_WIDTH / 100;
						}

						// check height
						if (height > Layout.DIALOG_IMAGE_MAX_HEIGHT)
						{
                            width = width * 100 / height * Layout.DIALOG_IMAGE_MAX_HEIGHT / 100;
							height = Layout.DIALOG_IMAGE_MAX_HEIGHT;
						}

						// resize image
						image.resize(width, height);
					}

                    // set image position
					image.setXAndHeight(getCenterX() + 2 + (Layout.DIALOG_IMAGE_MAX_WIDTH - image.getWidth()) / 2, indexOfListItem() + 5);
					// Centres the image in a DIALOG_IMAGE_MAX_WIDTH slot, 2 px in from the
					// dialog's left edge and 5 px below its top.
					image.enable();
				}
				else
				{
					// An icon that failed to load is dropped so it is left out of the items.
					image = null;
				}
			}

			// create message label
			messageLabel = new ScrollableTextBox(mText, (byte) 1, Layout.DIALOG_TEXT_WIDTH);
			
			if (image != null)
			{
				// Text starts 5 px below the image. Its height shrinks by the image height plus
				// 10, but never below one line of font 1.
				messageLabel.setXAndHeight(Layout.DIALOG_TEXT_X, image.getBottom() + 5);
				messageLabel.setHeight(Math.max(Layout.DIALOG_TEXT_HEIGHT - image.getHeight() - 10, MathUtil.getLineHeight((byte) 1)));
			}
			else
			{
				messageLabel.setXAndHeight(Layout.DIALOG_TEXT_X, Layout.DIALOG_TEXT_Y);
				messageLabel.setHeight(length);
			}

			messageLabel.setVisible(false);
		}
		else if (imageUrl != null && !"".equals(imageUrl))
		{
			messageLabel = new ScrollableTextBox("Loading image. Please wait...", (byte) 1, Layout.DIALOG_TEXT_WIDTH);
			messageLabel.setXAndHeight(Layout.DIALOG_TEXT_X, Layout.DIALOG_TEXT_Y);
			messageLabel.setHeight(length);
			messageLabel.setVisible(false);
			// While ready is false, the -1006 key is ignored in onKey.
			ready = false;

			image = new ImageItem(imageUrl);
			// Centred using the image size known at construction.
			image.setXAndHeight((Layout.SCREEN_WIDTH - image.getWidth()) / 2, indexOfListItem() + 6);
			image.setPosition(image.getWidth(), image.getHeight());
			image.enable();
		}

		// create options list
		Params okData = new Params();

		// add data values
		okData.put(Params.ACTION_DATA, title2);

		// Each type number maps to an action code. All types except 1 pass okData, which carries
		// the url under ACTION_DATA.
		if (src.equals("1"))
		{
			// add action
			okButton = new ActionPanel(text1, 28);
		}
		else if (src.equals("2"))
		{
			okButton = new ActionPanel(text1, 27, okData);
		}
		else if (src.equals("3"))
		{
			okButton = new ActionPanel(text1, 29, okData);
		}
		else if (src.equals("4"))
		{
			okButton = new ActionPanel(text1, 90, okData);
		}
		else if (src.equals("7"))
		{
			okButton = new ActionPanel(text1, 31, okData);
		}
		else if (src.equals("5"))
		{
			// add data values
			okData.put(Params.START, "0");
			// mText must be non-null and contain ':'; the query is the text before the first
			// colon.
			okData.put(Params.QUERY, mText.substring(0, mText.indexOf(":")));

			// add component
			okButton = new ActionPanel(text1, 32, okData);
		}
		else if (src.equals("6"))
		{
			// add data values
			okData.put(Params.TARGET, title2);

			// add component
			okButton = new ActionPanel(text1, 92, okData);
		}

		// calculate button width
		int width = MathUtil.measureString(text1, (byte) 3) + 7;

		// set ok button size & position
		if (okButton != null)
		{
			okButton.setWidth(width);
			okButton.setHeight(Layout.OK_BUTTON_HEIGHT);

			// Right-aligns the button so its right edge stays at OK_BUTTON_X + OK_BUTTON_WIDTH.
			// Example: 150 + 80 with text width 50 + 7 gives x 173.
			width = (Layout.OK_BUTTON_X + Layout.OK_BUTTON_WIDTH) - width;

			okButton.setXAndHeight(width, Layout.OK_BUTTON_Y);
		}

		// create options list
		Params cancelData = new Params();

		// add data values
		cancelData.put(Params.ACTION_DATA, email);

		// The second button is built only for non-empty text. Otherwise cancelButton stays null
		// and that null goes into the items.
		if (text2 != null && !text2.equals(""))
		{
			if (action2.equals("1"))
			{
				// add component
				cancelButton = new ActionPanel(text2, 28);
			}
			else if (action2.equals("2"))
			{
				cancelButton = new ActionPanel(text2, 27, cancelData);
			}
			else if (action2.equals("3"))
			{
				cancelButton = new ActionPanel(text2, 29, cancelData);
			}
			else if (action2.equals("4"))
			{
				cancelButton = new ActionPanel(text2, 90, cancelData);
			}
			else if (action2.equals("7"))
			{
				cancelButton = new ActionPanel(text2, 31, cancelData);
			}
			else if (action2.equals("5"))
			{
				// add data values
				cancelData.put(Params.START, "0");
				// The query is the text between the first space and the first colon of mText.
				cancelData.put(Params.QUERY, mText.substring(mText.indexOf(" ") + 1, mText.indexOf(":")));

				// add component
				cancelButton = new ActionPanel(text2, 32, cancelData);
			}
			else if (action2.equals("6"))
			{
				// add data values
				cancelData.put(Params.TARGET, email);

				// add component
				cancelButton = new ActionPanel(text2, 92, cancelData);
			}

			// set button size and position
			int twidth = MathUtil.measureString(text2, (byte) 3) + 7;

			if (cancelButton != null)
			{
				cancelButton.setWidth(twidth);
				cancelButton.setHeight(Layout.CANCEL_BUTTON_HEIGHT);
				// Unlike the OK button, this one is anchored on its left edge.
				cancelButton.setXAndHeight(Layout.CANCEL_BUTTON_X, Layout.CANCEL_BUTTON_Y);
			}
		}

		// enable the label
		this.enableMessage(true);

		// declare component array
		Component[] items;

		// include the image if there is one
		if (image != null)
		{
			// create component array
			items = new Component[] { bd, messageLabel, image, okButton, cancelButton };
		}
		else
		{
			// create component array
			items = new Component[] { bd, messageLabel, okButton, cancelButton };
		}

		// add the component array
		setItems(items);

		// set focus to the first focusable item
		focusNext();
	}

	/**
	 * Updates the desktop buttons to accommodate different sized labels.
	 *
	 * @param w width of the ok button
	 * @param w1 width of the cancel button
	 */
	public final void updateButtons(int w, int w1)
	{
		okButton.setWidth(w);
        // Keeps the OK button's right edge fixed while its width changes.
        okButton.setXAndHeight((Layout.OK_BUTTON_X + Layout.OK_BUTTON_WIDTH) - w, Layout.OK_BUTTON_Y);
		
		if (cancelButton != null)
		{
			cancelButton.setWidth(w1);
			cancelButton.setXAndHeight(Layout.CANCEL_BUTTON_X, Layout.CANCEL_BUTTON_Y);
		}
	}

    /**
     * Paints this message screen, enabling all components.
     */
    public final void paint(Graphics g)
	{
		// paint the parent
		super.paint(g);

		// enable components
		if (okButton != null)
			okButton.enable();

		if (cancelButton != null)
			cancelButton.enable();

		if (messageLabel != null)
			messageLabel.enable();
		
		if (image != null)
			image.enable();
		
		// see if this is the first time painted
		if (!isBusy())
		{
			// The fade is drawn only on the first paint after the busy state is cleared;
			// resetState clears it so the fade draws again.
			GraphicsHelper.drawFade(g, Layout.SCREEN_WIDTH, Layout.DIALOG_HEIGHT, indexOfListItem(), Layout.DIALOG_HEIGHT + indexOfListItem());

			setBusy(true);
		}

		// render the window
		GraphicsHelper.drawFramedBox(g, getCenterX(), indexOfListItem(), Layout.DIALOG_WIDTH, Layout.DIALOG_HEIGHT, 3, 4, Colors.FRAME_OUTER);
		GraphicsHelper.drawFramedBox(g, getCenterX() + 2, indexOfListItem() + 2, Layout.DIALOG_WIDTH - 4, Layout.DIALOG_TEXT_HEIGHT, 12, 2, Colors.FRAME_INNER);

        paintItems(g);
    }

    public final void onKey(int keyCode)
	{
		// check trigger key
		if (keyCode == -1003 || keyCode == -1002)
		{
			// shift focus
			focusNext();
		}

		if (keyCode == -1005 || keyCode == -1004)
		{
			if (messageLabel != null && messageLabel.isScrollable())
				messageLabel.handleKey(keyCode);
		}

		if (keyCode == -1006 && ready)
		{
			getCurrentItem().canFocus();
		}
    }

	public final void onKeyDown(int a)
	{
		onKey(a);
	}

	private ActionPanel okButton = null;
	private ActionPanel cancelButton = null;
	private boolean ready = true;

	public final ActionPanel getOkButton()
	{
		return okButton;
	}

	public final ActionPanel getCancelButton()
	{
		return cancelButton;
	}
	
	public final ImageItem getImageItem()
	{
		return image;
	}

	public final void resetState(boolean transitionOnly)
	{
		setBusy(false);
	}

	public final ScrollableTextBox getMessageLabel()
	{
		return messageLabel;
	}

	public final void setReady(boolean ready)
	{
		this.ready = ready;
	}

	/**
	 * Returns true so that the busy state is cleared on reset.
	 */
	protected final boolean hasListItem()
	{
		// Returning true makes the base constructor and dismiss clear the busy state, so the fade
		// is drawn again.
		return true;
	}

	/**
	 * Shows the scroll bar of this dialog's label component, if any.
	 *
	 * @param state ignored
	 */
	public final void enableMessage(boolean state)
	{
		if (messageLabel != null)
			messageLabel.setScrollBarVisible(true);
	}

	/**
	 * Passes the activation to the message label when it can scroll.
	 *
	 * @param up direction passed to the label
	 * @return the label's result, false if it cannot scroll
	 */
	public final boolean moveFocus(boolean up)
	{
		boolean consume = false;

		if (messageLabel != null && messageLabel.isScrollable())
		{
			consume = messageLabel.onActivate(up);
		}

		return consume;
	}
}
