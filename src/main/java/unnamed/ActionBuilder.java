/*
 * Builds the action menus shown as MenuPanel popups over the current screen. Each menu is an array
 * of ButtonItem entries, each with a label, a command number and, usually, one Arguments object
 * shared by the whole menu. create() reads the current screen once, and every panel the builder
 * returns is attached to that screen. buildStateAction can leave empty slots in its array, and
 * withoutNulls removes them before the panel is built.
 */
package unnamed;

import java.util.Vector;

import common.GameLoader;

/**
 * Builds action panels
 * 
 */
public final class ActionBuilder {
	/**
	 * Screen that owns every panel this builder creates; it is fixed when create() runs.
	 */
	private WidgetContainer	server	= null;

	private ActionBuilder(WidgetContainer server) {
		this.server = server;
	}

	public static ActionBuilder create() {
		// The current screen is read at this moment, so a builder kept after a screen change still
		// attaches panels to the old screen.
		return new ActionBuilder(GameLoader.gameCanvas.getCurrentScreen());
	}

	public final MenuPanel buildOpenAction(String gameId, String owner) {
		// One Arguments object carries owner and game id and is given to every button except Back.
		Arguments params = new Arguments();
		params.put(Arguments.KEY_OWNER, owner);
		params.put(Arguments.KEY_GAME_ID, gameId);

		ButtonItem openItem = new ButtonItem(Strings.get(Strings.LABEL_OPEN),
				61, params);
		ButtonItem viewItem = new ButtonItem(Strings.get(Strings.LABEL_VIEW),
				62, params);
		ButtonItem joinItem = new ButtonItem(Strings.get(Strings.LABEL_JOIN),
				63, params);
		ButtonItem leaveItem = new ButtonItem(Strings.get(Strings.LABEL_LEAVE),
				65, params);
		// Back is built without arguments, unlike the other buttons.
		ButtonItem backItem = new ButtonItem(Strings.get(Strings.LABEL_BACK),
				8);
		return new MenuPanel(server, Strings.get(Strings.TITLE_ACTIONS),
				new ButtonItem[] { openItem, viewItem, joinItem, leaveItem,
						backItem });
	}

	/**
	 * Same pattern as buildOpenAction with a shorter set of choices: reply, view and back.
	 */
	public final MenuPanel buildCloseAction(String gameId, String owner) {
		Arguments params = new Arguments();
		params.put(Arguments.KEY_OWNER, owner);
		params.put(Arguments.KEY_GAME_ID, gameId);

		ButtonItem replyItem = new ButtonItem(Strings.get(Strings.LABEL_REPLY),
				34, params);
		ButtonItem viewItem = new ButtonItem(Strings.get(Strings.LABEL_VIEW),
				62, params);
		ButtonItem backItem = new ButtonItem(Strings.get(Strings.LABEL_BACK),
				8);
		return new MenuPanel(server, Strings.get(Strings.TITLE_ACTIONS),
				new ButtonItem[] { replyItem, viewItem, backItem });
	}

	public final MenuPanel buildStateAction(String gameId, boolean open,
			boolean isPublic, String title, int ruleId) {
		Arguments params = new Arguments();
		// State menus key the game id under KEY_GAME, not the KEY_GAME_ID used by the open and
		// close menus.
		params.put(Arguments.KEY_GAME, gameId);
		params.put(Arguments.KEY_OPEN, open);
		params.put(Arguments.KEY_TITLE, title);
		params.put(Arguments.KEY_PRIORITY, ruleId);

		ButtonItem[] items = null;
		// An open game gets four fixed buttons. A closed game gets five slots, and the third is
		// filled only when isPublic is true.
		if (open) {
			items = new ButtonItem[] {
					new ButtonItem(Strings.get(Strings.LABEL_PLAY),
							13, params),
					new ButtonItem(Strings.get(Strings.LABEL_INFO),
							84, params),
					new ButtonItem(Strings.get(Strings.LABEL_SHARE),
							86, params),
					new ButtonItem(Strings.get(Strings.LABEL_CLOSE),
							28) };
		} else {
			// For a closed, non-public game the play slot is null, so withoutNulls leaves four
			// buttons: accept, decline, share, close.
			items = new ButtonItem[] {
					new ButtonItem(Strings.get(Strings.LABEL_ACCEPT),
							79, params),
					new ButtonItem(Strings.get(Strings.LABEL_DECLINE),
							81, params),
					(isPublic) ? new ButtonItem(
							Strings.get(Strings.LABEL_PLAY),
							82, params) : null,
					new ButtonItem(Strings.get(Strings.LABEL_SHARE),
							86, params),
					new ButtonItem(Strings.get(Strings.LABEL_CLOSE),
							28) };
		}

		// The panel title is the game id itself, not a string resource.
		return new MenuPanel(server, gameId, withoutNulls(items));
	}

	public final MenuPanel buildTask(Arguments params) {
		// The upper bound is read from KEY_MAX. It must be present and numeric, because its length
		// sizes the field and parseInt reads it below.
		String min = params.getString(Arguments.KEY_MAX);

		String current = params.getString(Arguments.KEY_CURRENT);
		// A missing current value starts at "0". For example, current absent and KEY_MAX "25"
		// gives a label reading prefix + "0-25" + suffix and a two-character field.
		if (current == null)
			current = "0";

		String title = Strings.get(Strings.TITLE_INPUT);
		ButtonItem closeButton = new ButtonItem(
				Strings.get(Strings.LABEL_CLOSE), 40);
		SpeechBubble bubble = new SpeechBubble(Strings.get(Strings.TITLE_BUBBLE), 3, Layout.BUBBLE_FONT,
						true);

		TextLabel minLabel = new TextLabel(Strings.get(Strings.LABEL_PREFIX) + current + "-" + min + Strings.get(Strings.LABEL_SUFFIX));
		minLabel.setWrap(false);
		// The field is as wide as the bound has digits, so "100" gives a width of 3.
		InputField field = new InputField(min.length(), 1);
		field.setText(current);
		// The field is disabled, so the user cannot type into it directly.
		field.setEnabled(false);
		ButtonItem fieldItem = new ButtonItem(new Component2[] { minLabel,
				field }, 0, null);
		// The field is stored in params before the submit button is created, so the submit
		// command's arguments include the input field.
		params.put(Arguments.KEY_INPUT, field);

		ButtonItem acceptButton = new ButtonItem(
				Strings.get(Strings.LABEL_SUBMIT), 85, params);
		// Both numbers go through Integer.parseInt, so non-numeric text in either throws
		// NumberFormatException here.
		BoundedNumberItem item = new BoundedNumberItem(this,
				server, title,
				new ButtonItem[] { fieldItem, acceptButton, closeButton },
				bubble, field, Integer.parseInt(current), Integer.parseInt(min));
		item.setAction(acceptButton);
		return item;
	}

	/**
	 * Returns the same array when it holds no nulls. Otherwise it returns a new, shorter array
	 * that keeps the non-null items in order. For example, {a, null, b} becomes {a, b}.
	 */
	private static ButtonItem[] withoutNulls(ButtonItem[] items) {
		Vector filtered = new Vector();
		boolean hasNulls = false;
		for (int i = 0; i < items.length; i++)
			if (items[i] != null)
				filtered.addElement(items[i]);
			else
				hasNulls = true;

		if (hasNulls) {
			ButtonItem[] filteredItems = new ButtonItem[filtered.size()];
			for (int i = 0; i < filtered.size(); i++)
				filteredItems[i] = (ButtonItem) filtered.elementAt(i);
			return filteredItems;
		}

		return items;
	}
}
