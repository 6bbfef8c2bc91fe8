/*
 * Shows a paged list of rows on a MIDP canvas. One of several setters fills allItems with rows of
 * the kind that mode selects, then a layout method copies the current page's window into pageItems
 * and pads the rest with placeholder rows. handleKey, findItemAt with handleRelease, and
 * onActivate move focus within a page or turn pages through nextPage and prevPage, which rerun the
 * layout for the mode. When no page is left they hand control to the listener. paint recomputes
 * row positions only while pageShown and dirty are both set, which is why most mutators set dirty.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import common.GameLoader;

public final class PagedListScreen extends Component implements Checkable {
    /**
     * Every row built by the setters. setKeys and setPhotos replace this Vector, while the other
     * setters append to whatever it already holds.
     */
    private Vector allItems;
    /**
     * Rows of the current page, with selectedIndex pointing into it. After a layout its length is
     * pageSize, with placeholders after the real rows; it is empty until the first layout or after
     * empty input.
     */
    private Row[] pageItems;
    /**
     * Row hit by findItemAt while its isActive() was true and activate was false; handleRelease
     * activates it and clears it.
     */
    private Row focusedItem;

    // State flags
    private boolean dirty;

    /**
     * Armed when focus arrives while the component is not active; in modes 13 and 15 the next
     * handleRelease clears it instead of sending the action.
     */
    private boolean skipNextKey;
    private boolean skipBackground;
    private boolean pageShown;
    private boolean showEmptyMessage;
    /**
     * Makes the scroll bar search run only once, even when it finds nothing.
     */
    private boolean scrollLookedUp;

    // Selection and paging
    private int selectedIndex;
    private int pageIndex;
    /**
     * Selects the row type and layout: 10 search results, 11 category, 12 settings, 13 history, 14
     * keys, 15 photos; any other value uses contact rows.
     */
    private int mode;
    private int pageSize;

    public static String defaultLabel = "0";
    private String title;
    /**
     * Maps registered icon keys to "" until translateStrings replaces each value with its rendered
     * Image.
     */
    private Hashtable strings;

    private Callback listener;
    private ScrollBar scrollBar;
    /**
     * Compared by reference in isCurrentScreen.
     */
    private ItemContainer parent;
    private Random random;
    /**
     * Built by setPhotos and sent by sendAction.
     */
    private Params params;

    /**
     * The page stays unpositioned until showPage(true) is called, because paint only lays rows out
     * while pageShown is set.
     */
    private PagedListScreen(ItemContainer parent, Callback listener) {
        this.pageItems = new Row[0];
        this.selectedIndex = 0;
        this.mode = 0;
        this.pageShown = false;
        this.showEmptyMessage = true;
        this.pageSize = Layout.listPageSize;
        this.title = "0";
        this.scrollBar = null;
        this.skipNextKey = false;
        this.random = new Random();
        this.allItems = null;
        this.skipBackground = false;
        this.pageIndex = 0;
        this.scrollLookedUp = false;
        this.dirty = true;
        this.listener = listener;
        this.parent = parent;

        setVisible(true);
        this.pageShown = false;
        this.allItems = new Vector();
    }

    /**
     * The parent becomes the listener only when it implements Callback; otherwise end-of-list
     * navigation is not passed on.
     */
    public PagedListScreen(ItemContainer parent) {
        this(parent, parent instanceof Callback ? (Callback) parent : null);
    }

    /**
     * Only mode 15 pushes a Message2 carrying the current screen and params; in mode 13 this call
     * does nothing.
     */
    private void sendAction() {
        if (mode == 15) {
            Message2 message = new Message2(12, GameLoader.canvas.getCurrentScreen(), params);
            GameLoader.canvas.setScreen(message);
        }
    }

    /**
     * Builds a ContactRow for each entry, appends it and renders the icons, then lays out the
     * first page. An entry without an icon key uses "S++", which translateStrings always registers
     * and getImage falls back to.
     */
    public final void setCommandEntries(int mode, ItemEntry[] items) {
        String label;

        this.dirty = true;
        this.mode = mode;
        this.pageIndex = 0;

        int count = items.length;
        if (count > 0) {
            // Build ContactRow items from ItemEntry data
            for (int i = 0; i < count; i++) {
                ContactRow row;
                ItemEntry entry = items[i];
                if ((label = entry.getIconKey()) == null) {
                    label = "S++";
                }
                registerString(label);

                // Mode 3 rows carry a 1-based number (i + 1) and are highlighted when their number
                // equals the saved phone.
                switch (this.mode) {
                    case 3:
                        row = new ContactRow(this, mode, i, (i + 1),
                                entry.getNumber(), entry.getName(), label);
                        String currentNumber = AgreementScreen.getSavedPhone();
                        if (currentNumber.equals(entry.getNumber())) {
                            row.setHighlighted(true);
                        }
                        break;
                    default:
                        row = new ContactRow(this, mode, i, entry.getNumber(),
                                null, entry.getStatus(),
                                new StringBuffer().append(entry.getDetail()).append("").toString(),
                                label);
                        break;
                }
                this.allItems.addElement(row);
            }
        } else {
            // For empty input the component is hidden and the page is emptied, so paint can show
            // the empty-message box.
            ContactRow[] empty = new ContactRow[0];
            setVisible(false);
            this.pageItems = empty;
        }

        translateStrings();
        layoutPlainItems();
    }

    /**
     * Builds MessageRows for records whose level string is a known game. When targetFolder is
     * given it may insert a header row and mark the row that ends the target folder's block. Any
     * exception returns at once and leaves whatever rows were already appended.
     */
    public final void setSearchResults(GameEntry[] records, String targetFolder) {
        this.dirty = true;
        try {
            this.mode = 10;
            this.pageIndex = 0;

            int count = records.length;
            if (count > 0) {
                boolean foundTarget = false;
                boolean addedSeparator = false;
                // Used both as the next row index and as the count of rows appended so far, so
                // elementAt(separatorCount - 1) is the previous row only when allItems started
                // empty.
                int separatorCount = 0;

                for (int i = 0; i < count; i++) {
                    GameEntry entry = records[i];
                    String dateStr = new StringBuffer().append(entry.getLevel()).append("").toString();

                    if (!GameLoader.screenStack.hasGame(dateStr)) {
                        continue;
                    }

                    // Check if we need a separator row
                    if (targetFolder != null) {
                        // The header is added only when the record at raw index 0 is outside the
                        // target; if that record was skipped, no header is added.
                        if (i == 0 && !targetFolder.equals(dateStr)) {
                            addedSeparator = true;
                            int hdrIdx = Integer.parseInt(targetFolder);
                            String hdrText = GameLoader.screenStack.findTitle(hdrIdx);
                            MessageRow separator = new MessageRow(this, separatorCount,
                                    SpriteNode.replaceAll(Strings.get(Strings.SEARCH_FOLDER_LABEL), "$", hdrText));
                            separator.setInactive(true);
                            this.allItems.addElement(separator);
                            separatorCount++;
                        }

                        if (targetFolder.equals(dateStr)) {
                            addedSeparator = true;
                        } else if (!foundTarget && addedSeparator && !targetFolder.equals(dateStr)) {
                            MessageRow prev = (MessageRow) this.allItems.elementAt(separatorCount - 1);
                            prev.setMarked(true);
                            foundTarget = true;
                        }
                    }

                    MessageRow row = new MessageRow(this, separatorCount,
                            entry.getNotes(), new StringBuffer().append(entry.getRecordId()).append("").toString(),
                            dateStr, new StringBuffer().append(entry.getScore()).append("").toString(),
                            new StringBuffer().append(entry.getLives()).append("").toString());
                    this.allItems.addElement(row);
                    separatorCount++;
                }
            } else {
                MessageRow[] empty = new MessageRow[0];
                setVisible(false);
                this.pageItems = empty;
            }

            this.pageSize = Layout.messagePageSize;
            layoutFolderItems();
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Appends one ListEntry per screenStack item, passing !isNew() so that entries not flagged new
     * get true, and lays out a settings page. No icons are rendered for this mode.
     */
    public final void loadAllSettings() {
        this.dirty = true;
        this.mode = 12;
        this.pageSize = Layout.settingsPageSize;

        for (int i = 0; i < GameLoader.screenStack.getItems().size(); i++) {
            ItemInfo entry = (ItemInfo) GameLoader.screenStack.getItems().elementAt(i);
            ListEntry row = new ListEntry(this, i,
                    entry.getName(), entry.getIcon(), entry.getCount(), !entry.isNew(),
                    entry.isFavorite(), entry.getId());
            this.allItems.addElement(row);
        }

        layoutGenericItems();
    }

    /**
     * Replaces all rows with one ListRow per key and lays out the first key page.
     */
    public final void setKeys(ListItem2[] keys) {
        this.allItems = new Vector();
        this.dirty = true;
        this.mode = 14;
        int count = keys.length;

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                ListRow row = new ListRow(this, i, keys[i]);
                this.allItems.addElement(row);
            }
        }

        this.pageSize = Layout.keyPageSize;
        layoutBookItems();
    }

    /**
     * Stores the id in params for sendAction, replaces all rows with one MessageItem per profile,
     * registers each tag and renders the tags.
     */
    public final void setPhotos(PlayerProfile[] photos, int id) {
        this.params = new Params();
        this.params.put(Params.KEY_ITEM, new StringBuffer().append(id).append("").toString());
        this.allItems = new Vector();
        this.dirty = true;
        this.mode = 15;
        int count = photos.length;

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                if (i % 2 == 0) {
                    Image img = photos[i].getAvatar();
                    photos[i].setAvatar(img);
                }
                MessageItem mi = new MessageItem(this, i, photos[i]);
                this.allItems.addElement(mi);
                registerString(photos[i].getTag());
            }
        }

        this.pageSize = Layout.photoPageSize;
        translateStrings();
        layoutImageItems();
    }

    /**
     * Appends a RatingItem for each selection whose row maps to a known game with a found item.
     * Each item keeps its input index i, so skipped selections leave gaps in the numbering. Empty
     * input changes neither pageSize nor pageItems.
     */
    public final void setHistory(Selection[] selections) {
        this.dirty = true;
        this.mode = 13;
        int count = selections.length;

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                Selection record = selections[i];
                ItemInfo entry;
                RatingItem ri;

                String parentStr = new StringBuffer().append(record.getRow()).append("").toString();
                if (!GameLoader.screenStack.hasGame(parentStr)) {
                    continue;
                }

                entry = GameLoader.screenStack.findItem(Integer.parseInt(parentStr));
                if (entry == null) {
                    continue;
                }

                ri = new RatingItem(this, i, entry.getName(),
                        entry.getIcon(), entry.getCount(), entry.getId(),
                        new StringBuffer().append(record.getCol()).append("").toString(),
                        record.getLabel());
                this.allItems.addElement(ri);
            }
            this.allItems.size();
            this.pageSize = Layout.historyPageSize;
            layoutGenericItems();
        }
    }

    /**
     * Records the key with a "" placeholder; registering the same key twice keeps a single entry.
     */
    private void registerString(String s) {
        if (this.strings == null) {
            this.strings = new Hashtable();
        }
        this.strings.put(s, "");
    }

    /**
     * Renders each registered key on its own through gameState.renderFlags and stores the first
     * Image in place of the placeholder. Putting an existing key only replaces its value, so the
     * enumeration keeps working. Afterwards the shared gameState's flagSheet is cleared.
     */
    private void translateStrings() {
        if (this.strings == null) {
            this.strings = new Hashtable();
        }
        this.strings.put("S++", "");
        Enumeration keys = this.strings.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String[] singleKey = new String[1];
            singleKey[0] = key;
            Image[] translated = GameLoader.gameState.renderFlags(singleKey);
            this.strings.put(key, translated[0]);
        }

        FlagImageSet flagSet = GameLoader.gameState;
        flagSet.flagSheet = null;
    }

    /**
     * Returns null when nothing was ever registered, and the "S++" image for any key that has no
     * image of its own.
     */
    public final Image getImage(String key) {
        Image img = null;
        if (this.strings != null) {
            img = (Image) this.strings.get(key);
            if (img == null) {
                img = (Image) this.strings.get("S++");
            }
        }
        return img;
    }

    /**
     * Builds ListRow2 rows in mode 11 with the same header and marking rules as setSearchResults,
     * sets the title from the list's selected index and lays out a title page. Tags are registered
     * before the known-game check, so skipped entries still get their images rendered.
     */
    public final void setCategory(ItemList list, String currentFolder) {
        this.dirty = true;
        GameEntry[] records;
        int count;
        int rowIndex = 0;
        boolean foundStart = false;
        boolean firstMismatchFound = false;
        this.mode = 11;
        records = list.getItems();
        count = records.length;

        if (count > 0) {
            // The bucket keeps its previous value when the duration is negative
            int durationBucket = 0;
            for (int i = 0; i < count; i++) {
                GameEntry gameEntry = records[i];
                String tag = gameEntry.getMapName();
                registerString(tag);

                int duration = gameEntry.getStage();
                // Buckets are ten wide above five: stage 5 gives 0, 6 gives 1, 20 gives 2 and 46
                // gives 5.
                if (duration >= 0 && duration <= 5) {
                    durationBucket = 0;
                }
                if (duration > 5 && duration <= 15) {
                    durationBucket = 1;
                }
                if (duration > 15 && duration <= 25) {
                    durationBucket = 2;
                }
                if (duration > 25 && duration <= 35) {
                    durationBucket = 3;
                }
                if (duration > 35 && duration <= 45) {
                    durationBucket = 4;
                }
                if (duration > 45) {
                    durationBucket = 5;
                }

                String folderStr = new StringBuffer().append(gameEntry.getLevel()).append("").toString();
                if (!GameLoader.screenStack.hasGame(folderStr)) {
                    continue;
                }

                if (currentFolder != null) {
                    if (i == 0 && !currentFolder.equals(folderStr)) {
                        firstMismatchFound = true;
                        ListRow2 separator = new ListRow2(this, rowIndex,
                                SpriteNode.replaceAll(Strings.get(Strings.CATEGORY_FOLDER_LABEL), "$",
                                        GameLoader.screenStack.findTitle(Integer.parseInt(currentFolder))));
                        separator.setInactive(true);
                        this.allItems.addElement(separator);
                        rowIndex++;
                    }

                    if (currentFolder.equals(folderStr)) {
                        firstMismatchFound = true;
                    } else if (!foundStart && firstMismatchFound && !currentFolder.equals(folderStr)) {
                        ListRow2 prev = (ListRow2) this.allItems.elementAt(rowIndex - 1);
                        prev.setMarked(true);
                        foundStart = true;
                    }
                }

                ListRow2 row = new ListRow2(this, rowIndex, gameEntry.getPlayerName(),
                        new StringBuffer().append(gameEntry.getRecordId()).append("").toString(),
                        folderStr, durationBucket,
                        new StringBuffer().append(gameEntry.getScore()).append("").toString(),
                        new StringBuffer().append(gameEntry.getLives()).append("").toString(),
                        tag);
                this.allItems.addElement(row);
                rowIndex++;
            }
        }

        this.title = new StringBuffer().append(list.getSelectedIndex()).append("").toString();
        translateStrings();
        layoutTitleItems();
    }

    /**
     * Leaves pageItems untouched when there are no rows. The page offset uses Layout.listPageSize
     * rather than pageSize.
     */
    private void layoutPlainItems() {
        if (this.allItems.size() != 0) {
            this.dirty = true;
            this.pageItems = new ContactRow[this.pageSize];

            // Fill with empty placeholder rows
            for (int i = 0; i < this.pageSize; i++) {
                if (this.mode == 3) {
                    this.pageItems[i] = new ContactRow(this, this.mode, i, 4, "", "", "");
                    this.pageItems[i].setInactive(true);
                } else {
                    this.pageItems[i] = new ContactRow(this, this.mode, i, "", "", 0, "", true);
                }
            }

            // Fill remaining space with actual items from the current page window
            for (int i = 0; i < this.pageSize &&
                    i < this.allItems.size() - this.pageIndex * Layout.listPageSize; i++) {
                this.pageItems[i] = (ContactRow) this.allItems.elementAt(this.pageIndex * Layout.listPageSize + i);
                ((ContactRow) this.pageItems[i]).setIndex(i);
            }
        }

        GameLoader.canvas.refresh();
    }

    /**
     * Same windowing as layoutPlainItems, with Layout.keyPageSize as the offset stride. Every
     * placeholder is inactive.
     */
    private void layoutBookItems() {
        if (this.allItems.size() != 0) {
            this.dirty = true;
            this.pageItems = new ListRow[this.pageSize];

            // Fill with empty placeholder rows
            for (int i = 0; i < this.pageSize; i++) {
                this.pageItems[i] = new ListRow(this, i, null, "", "", "", "", false);
                this.pageItems[i].setInactive(true);
            }

            // Fill remaining space with actual items from the current page window
            for (int i = 0; i < this.pageSize &&
                    i < this.allItems.size() - this.pageIndex * Layout.keyPageSize; i++) {
                this.pageItems[i] = (ListRow) this.allItems.elementAt(this.pageIndex * Layout.keyPageSize + i);
                ((ListRow) this.pageItems[i]).setIndex(i);
            }
        }

        GameLoader.canvas.refresh();
    }

    /**
     * Lays out like layoutBookItems and also gives the page's rows consecutive palette colours
     * from a random start.
     */
    private void layoutImageItems() {
        int colorOffset;

        if (this.allItems.size() != 0) {
            this.dirty = true;
            this.pageItems = new MessageItem[this.pageSize];

            // Fill with empty placeholder rows
            for (int i = 0; i < this.pageSize; i++) {
                this.pageItems[i] = new MessageItem(this, i);
                this.pageItems[i].setInactive(true);
            }

            // Pick a random starting color offset
            colorOffset = Math.abs(this.random.nextInt() % Colors.palette.length);

            // Fill remaining space with actual items from the current page window
            for (int i = 0; i < this.pageSize &&
                    i < this.allItems.size() - this.pageIndex * Layout.keyPageSize; i++) {
                this.pageItems[i] = (MessageItem) this.allItems.elementAt(this.pageIndex * Layout.keyPageSize + i);
                ((MessageItem) this.pageItems[i]).setIndex(i);
                ((MessageItem) this.pageItems[i]).setColor(Colors.palette[(colorOffset + i) %
                        Colors.palette.length]);
            }
        }

        GameLoader.canvas.refresh();
    }

    /**
     * Unlike the other layouts, this sets dirty even when there are no rows. Mode 12 placeholders
     * are inactive; mode 13 placeholders are not made inactive.
     */
    private void layoutGenericItems() {
        this.dirty = true;
        if (this.allItems.size() != 0) {
            this.pageItems = new Row[this.pageSize];

            // Fill with empty placeholder rows based on mode
            for (int i = 0; i < this.pageSize; i++) {
                if (this.mode == 12) {
                    this.pageItems[i] = new ListEntry(this, i, "", null, 0, false, false, "");
                    this.pageItems[i].setInactive(true);
                } else if (this.mode == 13) {
                    this.pageItems[i] = new RatingItem(this, i, "", null, 0, "", "0", "");
                }
            }

            // Fill remaining space with actual items from the current page window
            for (int i = 0; i < this.pageSize &&
                    i < this.allItems.size() - this.pageIndex * this.pageSize; i++) {
                int index = this.pageIndex * this.pageSize + i;
                this.pageItems[i] = (Row) this.allItems.elementAt(index);
                this.pageItems[i].setIndex(i);
            }
        }

        GameLoader.canvas.refresh();
    }

    /**
     * Placeholders here are not made inactive, so selection can land on them.
     */
    private void layoutFolderItems() {
        if (this.allItems.size() != 0) {
            this.dirty = true;
            this.pageItems = new MessageRow[this.pageSize];

            // Fill with empty placeholder rows
            for (int i = 0; i < this.pageSize; i++) {
                this.pageItems[i] = new MessageRow(this, i, "", "0", "0", "0", "0");
            }

            // Fill remaining space with actual items from the current page window
            for (int i = 0; i < this.pageSize &&
                    i < this.allItems.size() - this.pageIndex * this.pageSize; i++) {
                this.pageItems[i] = (MessageRow) this.allItems.elementAt(this.pageIndex * this.pageSize + i);
                ((MessageRow) this.pageItems[i]).setIndex(i);
            }
        }

        GameLoader.canvas.refresh();
    }

    /**
     * Resets pageSize on every call, so later paging and scroll checks use the title page size.
     */
    private void layoutTitleItems() {
        this.pageSize = Layout.titlePageSize;

        if (this.allItems.size() != 0) {
            this.dirty = true;
            this.pageItems = new ListRow2[this.pageSize];

            // Fill with empty placeholder rows
            for (int i = 0; i < this.pageSize; i++) {
                this.pageItems[i] = new ListRow2(this, i, "", "0", "0", 2, "0", "0", "S++");
            }

            // Fill remaining space with actual items from the current page window
            for (int i = 0; i < this.pageSize &&
                    i < this.allItems.size() - this.pageIndex * this.pageSize; i++) {
                this.pageItems[i] = (ListRow2) this.allItems.elementAt(this.pageIndex * this.pageSize + i);
                ((ListRow2) this.pageItems[i]).setIndex(i);
            }
        }

        GameLoader.canvas.refresh();
    }

    /**
     * Gaining focus while not yet active arms skipNextKey; this check runs before super.setFocused
     * is called. Losing focus unfocuses the selected row.
     */
    public final void setFocused(boolean focused) {
        if (focused && !super.isActive()) {
            this.skipNextKey = true;
        }

        this.dirty = true;
        super.setFocused(focused);

        if (focused) {
            selectFirstAvailable();
        } else if (this.pageItems != null && this.pageItems.length > 0) {
            this.pageItems[this.selectedIndex].setFocused(focused);
            lookupScrollBar();
        }

        ((Canvas) GameLoader.canvas).repaint();
    }

    /**
     * Scans forward from the current selectedIndex, not from 0, past inactive rows. If every
     * remaining row is inactive, selectedIndex ends up equal to the length and nothing is focused.
     */
    private void selectFirstAvailable() {
        if (this.pageItems != null && this.pageItems.length > 0) {
            this.dirty = true;
            while (this.selectedIndex < this.pageItems.length) {
                Row row = this.pageItems[this.selectedIndex];
                if (!row.isInactive()) {
                    break;
                }
                this.selectedIndex = this.selectedIndex + 1;
            }

            if (this.selectedIndex < this.pageItems.length) {
                this.pageItems[this.selectedIndex].setFocused(true);
                lookupScrollBar();
            }
        }
    }

    /**
     * Down (-1004) and up (-1005) move within the page, turn the page, or ask the listener. -1002
     * and -1003 drop row focus and return false. Any other key activates the selected row, or
     * calls sendAction in modes 13 and 15. Exceptions return false.
     */
    public final boolean handleKey(int keyCode) {
        try {
            this.dirty = true;

            if (keyCode == -1004) {
                boolean canAdvance;

                // In-page movement requires a following slot that is not the last of the page and
                // is active; modes 13 and 15 never move within a page.
                if (!isSpecialMode() && this.pageItems.length > 1 && this.selectedIndex < this.pageItems.length - 1) {
                    if (this.selectedIndex < this.pageSize - 1) {
                        if (!this.pageItems[this.selectedIndex + 1].isInactive()) {
                            this.dirty = true;
                            this.pageItems[this.selectedIndex].setFocused(false);
                            this.selectedIndex = this.selectedIndex + 1;
                            this.pageItems[this.selectedIndex].setFocused(true);
                            lookupScrollBar();
                            GameLoader.canvas.refresh();
                            return true;
                        }
                    }
                }

                // The item count, not a page count, is compared with the next page's first index:
                // 12 rows, page size 5 and pageIndex 1 give 12 - 10 > 0, so the page turns; at
                // pageIndex 2 the result is 12 - 15 and the listener is asked.
                if (this.selectedIndex == this.pageItems.length - 1 || isSpecialMode()) {
                    int totalPages = this.allItems.size();
                    int nextPage = this.pageIndex + 1;
                    canAdvance = 0 < totalPages - (nextPage * this.pageSize);
                } else {
                    // Reached, for example, when the next slot is an inactive placeholder; the
                    // listener then gets accept(false).
                    canAdvance = false;
                }

                if (canAdvance) {
                    nextPage();
                    return true;
                }

                if (this.listener != null) {
                    boolean result = this.listener.accept(false);
                    return result;
                }
                return false;
            }

            if (keyCode == -1005) {
                boolean canGoBack;

                // Always returns true here, even when the previous row is inactive and the focus
                // does not move.
                if (!isSpecialMode() && this.selectedIndex > 0) {
                    if (this.selectedIndex > 0) {
                        if (!this.pageItems[this.selectedIndex - 1].isInactive()) {
                            this.dirty = true;
                            this.pageItems[this.selectedIndex].setFocused(false);
                            this.selectedIndex = this.selectedIndex - 1;
                            this.pageItems[this.selectedIndex].setFocused(true);
                            lookupScrollBar();
                            GameLoader.canvas.refresh();
                        }
                    }
                    return true;
                }

                if (this.selectedIndex == 0 || isSpecialMode()) {
                    canGoBack = this.pageIndex > 0;
                } else {
                    canGoBack = false;
                }

                if (canGoBack) {
                    prevPage();
                    return true;
                }

                if (this.listener != null) {
                    this.listener.accept(true);
                }
                // Up is always reported as handled, whatever the listener returns.
                return true;
            }

            if (keyCode == -1002 || keyCode == -1003) {
                this.pageItems[this.selectedIndex].setFocused(false);
                lookupScrollBar();
                GameLoader.canvas.refresh();
                return false;
            }

            if (isSpecialMode()) {
                sendAction();
            } else {
                this.pageItems[this.selectedIndex].activate();
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Starts from the last slot, but selectFirstAvailable only scans forward, so the last slot is
     * kept only if it is active. Modes 12 and 13 share the generic layout.
     */
    private void prevPage() {
        this.dirty = true;
        this.pageItems[this.selectedIndex].setFocused(false);
        this.pageIndex = this.pageIndex - 1;
        this.selectedIndex = (this.pageSize - 1);

        if (this.mode == 10) {
            layoutFolderItems();
        } else if (this.mode != 12 && this.mode != 13) {
            if (this.mode == 11) {
                layoutTitleItems();
            } else if (this.mode == 14) {
                layoutBookItems();
            } else if (this.mode == 15) {
                layoutImageItems();
            } else {
                layoutPlainItems();
            }
        } else {
            layoutGenericItems();
        }

        selectFirstAvailable();
    }

    /**
     * Starts at slot 0 and lets selectFirstAvailable skip inactive placeholders.
     */
    private void nextPage() {
        this.dirty = true;
        this.pageItems[this.selectedIndex].setFocused(false);
        this.pageIndex = this.pageIndex + 1;
        this.selectedIndex = 0;

        if (this.mode == 10) {
            layoutFolderItems();
        } else if (this.mode == 11) {
            layoutTitleItems();
        } else if (this.mode == 14) {
            layoutBookItems();
        } else if (this.mode == 15) {
            layoutImageItems();
        } else if (this.mode != 12 && this.mode != 13) {
            layoutPlainItems();
        } else {
            layoutGenericItems();
        }

        selectFirstAvailable();
    }

    public final boolean containsPoint(int x, int y) {
        return findItemAt(x, y, false);
    }

    /**
     * Hit-tests at most Layout.listPageSize rows with strict bounds, using Layout.screenWidth as
     * the right edge, and ignores inactive rows. A hit moves the selection and repaints at once.
     * Only with activate false and an isActive() row is focusedItem kept for handleRelease.
     */
    public final boolean findItemAt(int x, int y, boolean activate) {
        boolean found = false;
        int itemCount = 0;
        this.focusedItem = null;

        while (itemCount < this.pageItems.length && itemCount < Layout.listPageSize) {
            // Check if the point falls within this item
            if (this.pageItems[itemCount].getX() < x &&
                    Layout.screenWidth > x &&
                    this.pageItems[itemCount].getY() < y &&
                    this.pageItems[itemCount].getBottom() > y &&
                    !this.pageItems[itemCount].isInactive()) {

                boolean isDisabled = this.pageItems[itemCount].isActive();

                // Update selection if needed
                if (this.selectedIndex != itemCount) {
                    this.pageItems[this.selectedIndex].setFocused(false);
                    this.selectedIndex = itemCount;
                    this.pageItems[this.selectedIndex].setFocused(true);
                    lookupScrollBar();
                    this.dirty = true;
                    GameLoader.canvas.repaintNow();
                }

                if (isDisabled && !activate) {
                    this.focusedItem = this.pageItems[itemCount];
                }

                found = true;
                break;
            }
            itemCount++;
        }

        return found;
    }

    /**
     * Always returns true. Going back turns the page when one exists, otherwise it calls
     * accept(true). Going forward turns the page only when rows remain past the next page start,
     * otherwise it calls accept(false).
     */
    public final boolean onActivate(boolean goPrev) {
        this.focusedItem = null;

        if (goPrev && this.pageIndex > 0) {
            prevPage();
        } else {
            if (!goPrev) {
                int totalPages = this.allItems.size();
                int nextPage = this.pageIndex + 1;
                if (0 < totalPages - (nextPage * this.pageSize)) {
                    nextPage();
                    return true;
                }
            }

            if (this.listener != null) {
                this.listener.accept(goPrev);
            }
        }
        return true;
    }

    /**
     * In modes 13 and 15 the first release after gaining focus is swallowed by skipNextKey; every
     * later release sends the action.
     */
    public final boolean handleRelease() {
        boolean handled = false;

        if (isSpecialMode()) {
            if (!this.skipNextKey) {
                sendAction();
            } else {
                this.skipNextKey = false;
            }
            handled = true;
        } else if (this.focusedItem != null) {
            this.focusedItem.activate();
            this.focusedItem = null;
            handled = true;
        }

        return handled;
    }

    private boolean isSpecialMode() {
        return this.mode != 13 && this.mode != 15 ? false : true;
    }

    /**
     * Rows up to and including the selected one sit at baseY + lineH * i, and rows after it are
     * pushed down by selectedOffset while the component is active. For example, top 40, height 20,
     * extra 10 and selection 1 give 40, 60, 90, 110. Any exception ends the frame silently.
     */
    public final void paint(Graphics g) {
        try {
            Graphics gfx = g;
            ScreenCanvas.setFullClip(g);

            if (this.pageShown && this.dirty) {
                this.dirty = false;
                int baseY;
                int lineH;
                int selectedOffset;

                // Mode 12 uses the settings metrics and no extra gap for the focused row.
                if (this.mode == 12) {
                    baseY = Layout.settingsListTop;
                    lineH = Layout.settingsRowHeight;
                    selectedOffset = 0;
                } else {
                    baseY = Layout.listTop;
                    lineH = Layout.rowHeight;
                    selectedOffset = Layout.focusedRowExtra;
                }

                if (!super.isActive()) {
                    for (int i = 0; i < this.pageItems.length; i++) {
                        this.pageItems[i].setY(baseY + (lineH * i));
                    }
                } else {
                    int i = 0;
                    while (i <= this.selectedIndex && i < this.pageItems.length) {
                        this.pageItems[i].setY(baseY + (lineH * i));
                        i++;
                    }
                    while (i < this.pageItems.length) {
                        this.pageItems[i].setY(baseY + selectedOffset + (lineH * i));
                        i++;
                    }
                }
            }

            if (!this.skipBackground) {
                // 16777215 is 0xFFFFFF, plain white, filled over the content area.
                g.setColor(16777215);
                g.fillRect(0, Layout.contentTop, Layout.screenWidth, Layout.screenHeight);
            }

            if (this.pageItems.length == 0 && this.showEmptyMessage) {
                int cx = BaseScreen2.getCenterX();
                int cy = BaseScreen2.indexOfListItem();
                common.GraphicsHelper.drawFramedBox(g, cx, cy, Layout.emptyBoxWidth, Layout.emptyBoxHeight, 5, 4, Colors.boxFrame);
            }

            // Each mode draws at most its own page size of rows: messagePageSize for mode 10,
            // titlePageSize for mode 11 and listPageSize for every other mode.
            if (!(this.mode == 0 || this.mode == 1)) {
                if (this.mode == 10) {
                    for (int i = 0; i < this.pageItems.length &&
                            i < Layout.messagePageSize; i++) {
                        this.pageItems[i].paint(g);
                    }
                } else if (this.mode == 11) {
                    for (int i = 0; i < this.pageItems.length &&
                            i < Layout.titlePageSize; i++) {
                        this.pageItems[i].paint(g);
                    }
                } else {
                    for (int i = 0; i < this.pageItems.length &&
                            i < Layout.listPageSize; i++) {
                        this.pageItems[i].paint(g);
                    }
                }
            } else {
                for (int i = 0; i < this.pageItems.length &&
                        i < Layout.listPageSize; i++) {
                    this.pageItems[i].paint(g);
                }
            }

            GameLoader.canvas.paintScrollHints(g);
            Graphics gfx3 = g;
            ScreenCanvas.setFullClip(g);
        } catch (Exception ex) {
        }
    }

    public final Row[] getItems() {
        return this.pageItems;
    }

    /**
     * Out-of-range indexes are ignored. The previous row is not unfocused, and the new row is
     * focused only when its isActive() is false.
     */
    public final void setSelectedIndex(int index) {
        this.dirty = true;
        if (index > -1 &&
                index < this.pageItems.length) {
            this.selectedIndex = index;
            if (!this.pageItems[this.selectedIndex].isActive()) {
                this.pageItems[this.selectedIndex].setFocused(true);
            }
        }
    }

    public final void showPage(boolean show) {
        this.dirty = true;
        this.pageShown = show;
    }

    public final void skipBackground(boolean show) {
        this.dirty = true;
        this.skipBackground = show;
    }

    /**
     * The argument is ignored; every call turns the empty message off.
     */
    public final void hideEmptyMessage(boolean show) {
        this.dirty = true;
        this.showEmptyMessage = false;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Caches the first ScrollBar found among the current screen's items and notifies it with
     * onFocusChanged(true) on every call.
     */
    public final void lookupScrollBar() {
        if (!this.scrollLookedUp && this.scrollBar == null) {
            ItemContainer currentScreen = GameLoader.canvas.getCurrentScreen();
            Component[] items = currentScreen.getItems();

            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    if (items[i] instanceof ScrollBar) {
                        this.scrollBar = (ScrollBar) items[i];
                        break;
                    }
                }
            }

            this.scrollLookedUp = true;
        }

        if (this.scrollBar != null) {
            this.scrollBar.onFocusChanged(true);
        }
    }

    public final void showScrollBar() {
        lookupScrollBar();

        if (this.scrollBar != null) {
            GameLoader.canvas.setPendingPainter(this.scrollBar);
        }
    }

    /**
     * Rounds the page count up: 12 rows at 5 per page make 3 pages, so this is true while
     * pageIndex is below 2. With no Vector the count is -1 and the result is false.
     */
    public final boolean canScrollDown() {
        int totalPages = -1;

        if (this.allItems != null) {
            totalPages = (this.allItems.size() / this.pageSize);
            if (this.allItems.size() % this.pageSize > 0) {
                totalPages++;
            }
        }

        return this.pageIndex < (totalPages - 1) ? true : false;
    }

    public final boolean canScrollUp() {
        return this.pageIndex > 0 ? true : false;
    }

    /**
     * True only when the rows overflow a single page.
     */
    public final boolean canScroll() {
        return (this.allItems == null || this.allItems.size() <= this.pageSize) ? false : true;
    }

    /**
     * Counts the page's slots, placeholders included, not the total number of rows.
     */
    public final int getItemCount() {
        return this.pageItems.length;
    }

    public final boolean isCurrentScreen() {
        ItemContainer currentScreen = GameLoader.canvas.getCurrentScreen();
        return currentScreen == this.parent ? true : false;
    }
}
