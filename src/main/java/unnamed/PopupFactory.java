/*
 * Builds the option menus and the chapter picker shown over the current screen, each as an
 * ItemMenuScreen attached to the screen captured when the factory is created. Every menu entry is
 * an ActionPanel with a label, a numeric action code and, for most entries, one shared Params
 * object holding the values the action reads. Entries that apply only in some cases are placed as
 * null and removed by compactItems before the menu is built.
 */
package unnamed;

import java.util.Vector;

import common.GameLoader;

public final class PopupFactory {
    /**
     * Screen that is current at create() time; every menu this factory builds is attached to it,
     * even if the canvas has moved to another screen since.
     */
    private ItemContainer gameData;

    private PopupFactory(final ItemContainer gameData) {
        this.gameData = gameData;
    }

    public static PopupFactory create() {
        final ItemContainer gameData = GameLoader.canvas.getCurrentScreen();
        return new PopupFactory(gameData);
    }

    /**
     * The four content entries share one Params instance holding sid and promo, so a change made
     * through one action is seen by the others; Cancel carries no params. The array passed to
     * compactItems here has no null entries, so it comes back unchanged.
     */
    public final ItemMenuScreen buildLoginPopup(final String promo, final String sid) {
        final ActionPanel[] choices;
        final Params params = new Params();
        params.put(Params.keyO, sid);
        params.put(Params.keyP, promo);
        final ActionPanel   reviewOption = (
            new ActionPanel(Strings.get(Strings.REVIEW), 61, params));
        final ActionPanel    browseOption = (
            new ActionPanel(Strings.get(Strings.BROWSE), 62, params));
        final ActionPanel     promoOption = (
            new ActionPanel(Strings.get(Strings.PROMO), 63, params));
        final ActionPanel      magazineButton = (
            new ActionPanel(Strings.get(Strings.MAGAZINE), 65, params));
        final ActionPanel    cancelButton = (
            new ActionPanel(Strings.get(Strings.CANCEL), 8));

        choices = PopupFactory.compactItems(new ActionPanel[] {
            reviewOption, browseOption, promoOption, magazineButton, cancelButton });
        return new ItemMenuScreen(this.gameData, Strings.get(Strings.OPTIONS_TITLE), choices);
    }

    /**
     * Three-entry variant of the login menu with a different review label and action code (34
     * instead of 61); it skips compactItems because no entry can be null.
     */
    public final ItemMenuScreen buildSimplePopup(final String promo, final String sid) {
        final ActionPanel[] choices;
        final Params params = new Params();
        params.put(Params.keyO, sid);
        params.put(Params.keyP, promo);
        final ActionPanel reviewOption = (
            new ActionPanel(Strings.get(Strings.REVIEW_SHORT), 34, params));
        final ActionPanel    browseOption = (
            new ActionPanel(Strings.get(Strings.BROWSE), 62, params));
        final ActionPanel    cancelButton = (
            new ActionPanel(Strings.get(Strings.CANCEL), 8));

        choices = new ActionPanel[] {
                reviewOption, browseOption, cancelButton };

        return new ItemMenuScreen(this.gameData, Strings.get(Strings.OPTIONS_TITLE), choices);
    }

    /**
     * Builds a per-item menu titled with the message; message, style flag, flag string and item
     * index all go into one shared Params. Short style gives Open, Info, Delete and Close;
     * otherwise Start, Edit, an optional Open, Delete and Close.
     */
    public final ItemMenuScreen buildOptionPopup(
        final String message, final boolean useShortStyle, final boolean conditionalNav, final String flag, final int itemIndex
    ) {
        final ActionPanel[] choices;
        final Params    params;
        params = new Params();
        params.put(Params.MESSAGE, message);
        params.put(Params.SHORT_STYLE, useShortStyle);
        params.put(Params.keyF, flag);
        params.put(Params.keyH, itemIndex);

        if (useShortStyle) {
            choices = (
                new ActionPanel[] {
                    new ActionPanel(Strings.get(Strings.OPEN), 13, params),
                    new ActionPanel(Strings.get(Strings.INFO), 84, params),
                    new ActionPanel(Strings.get(Strings.DELETE), 86, params),
                    new ActionPanel(Strings.get(Strings.CLOSE), 28) });
        } else {
            // When conditionalNav is false the Open slot is null and compactItems drops it, so the
            // five-slot array becomes four entries: Start, Edit, Delete and Close.
            choices = (
                new ActionPanel[] {
                new ActionPanel(Strings.get(Strings.START), 79, params),
                new ActionPanel(Strings.get(Strings.EDIT), 81, params),
                conditionalNav ? new ActionPanel(Strings.get(Strings.OPEN), 82, params) : null,
                new ActionPanel(Strings.get(Strings.DELETE), 86, params),
                new ActionPanel(Strings.get(Strings.CLOSE), 28) });
        }

        return new ItemMenuScreen(
            this.gameData,
            message,
            PopupFactory.compactItems(choices));

    }

    /**
     * Builds a chapter picker from TOTAL and CURRENT in params, with CURRENT defaulting to "0".
     * Both values must parse as decimal integers or Integer.parseInt throws NumberFormatException,
     * and TOTAL must be present because its length is taken. The chooser is stored in the caller's
     * params under CHOOSER, so the Load action, which holds the same object, can read it.
     */
    public final ItemMenuScreen buildDetailPopup(final Params params) {
        final ActionPanel[] choices;
        final int     total;
        final int     current;
        final String totalstr = params.getString(Params.TOTAL);
        String currentstr = params.getString(Params.CURRENT);
        if (currentstr == null) {
            currentstr = "0";
        }

        final String title = Strings.get(Strings.CHAPTER_TITLE);
        final Dialog container = new Dialog(
            Strings.get(Strings.CHAPTER_PROMPT), 3, Layout.DIALOG_WIDTH, true);
        final ActionPanel    closeOption = new ActionPanel(Strings.get(Strings.CLOSE), 40);
        // The label reads prefix, current, a dash, total, suffix; with current missing and a total
        // of 120 the middle part is "0-120".
        final TextLabel      chapterText = (
            new TextLabel(
                new StringBuffer()
                    .append(Strings.get(Strings.CHAPTER_RANGE_PREFIX)).append(currentstr)
                    .append("-").append(totalstr)
                    .append(Strings.get(Strings.CHAPTER_RANGE_SUFFIX)).toString()));
        chapterText.setVisible(false);
        // The chooser width is the digit count of the total, so a total of "120" allows three
        // characters.
        final ChoiceList chapterChooser = new ChoiceList(totalstr.length(), 1);
        chapterChooser.setText(currentstr);
        chapterChooser.setEnabled(false);
        final ActionPanel    pickChapterOption = (
            new ActionPanel(
                new Component[] {
                    chapterText, chapterChooser }, 0, null));
        params.put(Params.CHOOSER, chapterChooser);
        final ActionPanel loadOption = (
            new ActionPanel(Strings.get(Strings.LOAD), 85, params));

        choices = (
            new ActionPanel[] {
                pickChapterOption, loadOption, closeOption });
        total = Integer.parseInt(totalstr);
        current = Integer.parseInt(currentstr);
        final BoundedNumberField field;
        field = new BoundedNumberField(
            this, this.gameData, title, choices, container, chapterChooser,
            current, total);
        // Focus starts on Load rather than on the chooser row.
        field.selectItem(loadOption);

        return field;
    }

    /**
     * Returns the input array itself when it holds no nulls; otherwise it returns a new array of
     * the non-null entries in their original order. An empty input is returned as it is.
     */
    private static ActionPanel[] compactItems(final ActionPanel[] items) {
        final Vector compacted;
        boolean compactNeeded;

        compactNeeded = false;
        compacted = new Vector();
        for (int idx = 0; idx < items.length; idx++) {
            if (items[idx] != null) {
                compacted.addElement(items[idx]);
            } else {
                compactNeeded = true;
            }
        }

        ActionPanel[] result = items;
        if (compactNeeded) {
            result = new ActionPanel[compacted.size()];
            for (int idx = 0; idx < compacted.size(); idx++) {
                result[idx] = (ActionPanel)compacted.elementAt(idx);
            }
        }

        return result;
    }
}
