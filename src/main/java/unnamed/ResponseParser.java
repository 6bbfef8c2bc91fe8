/*
 * Turns one JSON response text into the typed result objects that screens use. The constructor
 * parses the text and records any server error, and then the caller invokes one read method. Each
 * read method first attaches an optional "popup" dialog, then copies the fields it needs and calls
 * release(). release() drops the parsed tree, so each instance serves a single read. Embedded
 * images arrive as base64 inside CDATA markers; they are extracted, decoded, and in most lists
 * replaced by a shared placeholder and scaled to a fixed thumbnail size.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import common.FormCommands;
import common.GameLoader;
import common.GraphicsHelper;
import common.ScrollingObstacle;

/**
 * Holds the parsed tree only until the first read method finishes; after release() the response
 * field is null, so a second read method on the same instance would throw a NullPointerException.
 */
public final class ResponseParser implements DataSource {

	private JsonObject response;
	/**
	 * Always true in the shown code, so every read method nulls the tree when it finishes.
	 */
	private boolean releaseAfterParse = true;

	/**
	 * The JSON is parsed eagerly, so a malformed body fails here through GameException before any
	 * read method runs. A missing "error" key reads as 0 and leaves error null; only a positive
	 * code builds an Option.
	 */
	private ResponseParser(String resp, boolean nullOnRelease) throws GameException {
		response = new JsonObject(resp);
		releaseAfterParse = true;
		int err;
		Option o = null;
		if ( ( err = getInt("error") ) > 0) {
			o = new Option();
			o.setId(err);
			o.setLabel(readString("extraData"));
			o.setHint(readString("msg"));
		}
		error = o;
	}

	/**
	 * Reports whether the constructor found a positive "error" code; it is true exactly when
	 * getMessage() returns non-null.
	 */
	public final boolean hasSound() {
		if(error != null){
			return true;
		}
		return false;
	}

	public ResponseParser(String resp) throws GameException {
		this(resp, true);
	}

	private Option error;

	/**
	 * Returns the server error with its code as id, "extraData" as label and "msg" as hint, or
	 * null when the response carried no error.
	 */
	public final Option getMessage() {
		return error;
	}

	/**
	 * Builds a catalogue page from "products" and "categories", each turned into thumbnail list
	 * items. Both branches call setTiles, so when both arrays are present the categories replace
	 * the products in the result.
	 */
	public final LevelInfo readMenuData() {
		LevelInfo _l = new LevelInfo();
		parsePopup(_l);
		_l.setWidth(readInt("coinsAmount"));
		_l.setHeight(readInt("totalNum"));
		_l.setCount(readInt("indexOfFirst"));


		JsonArray a1 = getArray("products");
		JsonArray a2 = getArray("categories");
		if (a1 != null) {
			ListItem2[] p = new ListItem2[a1.size()];
			JsonObject f = null;
			// Loaded lazily and reused for every item in this array whose image is missing or
			// undecodable, so the placeholder is read and scaled at most once per list.
			Image placeholder = null;
			for (int i = 0; i < p.length; i++) {
				f = a1.get(i);
				p[i] = new ListItem2();
				p[i].setId(f.getInt("id"));
				p[i].setTitle(readStringFrom("title", f));
				p[i].setSubtitle(getStringFrom("description", f));
				p[i].setDescription(readStringFrom("cost", f));
				String pType = readStringFrom("mimeType", f);
				// Product items are created disabled and categories enabled, which lets the list
				// tell the two kinds apart.
				p[i].setEnabled(false);
				p[i].setLocked(f.getBoolean("enablePreConfirmation"));
				FormCommands.reset();
				p[i].setNote(getStringFrom("previewUrl",f));
				Image img = null;
				String temp1 = getStringFrom("thumbData", f);
				String temp = null;
				if(temp1 != null){
					temp = extractCdata(temp1);
				}
				FormCommands.reset();
				if (temp != null && !"".equals(temp)) {
					// Any decode failure, including a bad base64 body or unsupported image data,
					// is swallowed and falls through to the placeholder below.
					try {
						img = decodeImage(temp);
					} catch (Throwable e) {
						img = null;
					}
				}
				if (img == null) {
					if(placeholder == null){
						placeholder = ImageLoader.reload(ImageLoader.PLACEHOLDER);
						if(placeholder.getWidth() != Layout.THUMB_SIZE || placeholder.getHeight() != Layout.THUMB_SIZE){
							placeholder = GraphicsHelper.scaleImage(placeholder,Layout.THUMB_SIZE, Layout.THUMB_SIZE);
						}
					}
					img = placeholder;
				} else if(img.getHeight() != Layout.THUMB_SIZE || img.getWidth() != Layout.THUMB_SIZE) {
					img = GraphicsHelper.scaleImage(img,Layout.THUMB_SIZE, Layout.THUMB_SIZE);
				}
				p[i].setIcon(img);
				// Clearing the slot drops the array's reference to the processed JSON object, so
				// it can be collected while the rest of the list is still being built.
				a1.set(i, null);
			}
			_l.setTiles(p);
		}

		if (a2 != null) {

			ListItem2[] c = new ListItem2[a2.size()];
			JsonObject f = null;
			Image placeholder = null;

			for (int i = 0; i < c.length; i++) {
				f = a2.get(i);
				c[i] = new ListItem2();
				c[i].setId(f.getInt("id"));
				// Read with the zero default so a category without a parent does not fail.
				int parentid = f.getIntOrZero("parentid");

				c[i].setTitle(readStringFrom("title", f));
				c[i].setSubtitle(getStringFrom("description", f));
				c[i].setEnabled(true);
				Image img = null;
				String temp = null;
				// extractCdata returns null for a null input, so an absent "thumbData" skips
				// decoding here without a separate check.
				if ((temp = extractCdata(getStringFrom("thumbData", f))) != null && !"".equals(temp)) {
					try {
						img = decodeImage(temp);
					} catch (Throwable e) {
						img = null;
					}
				}
				if (img == null) {
					if(placeholder == null){
						placeholder = ImageLoader.reload(ImageLoader.PLACEHOLDER);
						if(placeholder.getWidth() != Layout.THUMB_SIZE || placeholder.getHeight() != Layout.THUMB_SIZE){
							placeholder = GraphicsHelper.scaleImage(placeholder,Layout.THUMB_SIZE, Layout.THUMB_SIZE);
						}
					}
					img = placeholder;
				} else if(img.getHeight() != Layout.THUMB_SIZE || img.getWidth() != Layout.THUMB_SIZE) {
					img = GraphicsHelper.scaleImage(img,Layout.THUMB_SIZE, Layout.THUMB_SIZE);
				}
				c[i].setIcon(img);
				a2.set(i, null);
			}
			_l.setTiles(c);
		}
		release();
		return _l;
	}

	/**
	 * Builds a page of user posts. A missing "posts" array yields an empty entry array instead of
	 * null, so the loop runs zero times.
	 */
	public final PostsData readShopData() {
		PostsData _p = new PostsData();
		parsePopup(_p);
		_p.setLevel(readInt("productId"));
		_p.setScore(getInt("totalNum"));
		_p.setMoveIndex(readInt("indexOfFirst"));
		JsonArray a1 = getArray("posts");
		// a1 is dereferenced in the loop only when its size was taken here, so the null case is
		// safe.
		PlayerProfile[] posts = new PlayerProfile[a1 == null ? 0 : a1.size()];
		JsonObject f = null;
		String temp = null;
		Image img = null;
		Image placeholder = null;
		for (int i = 0; i < posts.length; i++) {
			f = a1.get(i);
			posts[i] = new PlayerProfile();
			// The id is read but not stored on the profile.
			f.getInt("id");
			posts[i].setName(readStringFrom("username", f));
			posts[i].setTag(readStringFrom("cntry", f));
			posts[i].setNote(readStringFrom("text", f));
			img = null;
			// The avatar follows the same rules as catalogue thumbnails: placeholder on failure,
			// THUMB_SIZE square otherwise.
			temp = extractCdata(readStringFrom("image", f));
			if (temp != null && !"".equals(temp)) {
				try {
					img = decodeImage(temp);
				} catch (Throwable e) {
					img = null;
				}
			}
			if (img == null) {
				if(placeholder == null){
					placeholder = ImageLoader.reload(ImageLoader.PLACEHOLDER);
					if(placeholder.getWidth() != Layout.THUMB_SIZE || placeholder.getHeight() != Layout.THUMB_SIZE){
						placeholder = GraphicsHelper.scaleImage(placeholder,Layout.THUMB_SIZE, Layout.THUMB_SIZE);
					}
				}
				img = placeholder;
			} else if(img.getHeight() != Layout.THUMB_SIZE || img.getWidth() != Layout.THUMB_SIZE) {
				img = GraphicsHelper.scaleImage(img,Layout.THUMB_SIZE, Layout.THUMB_SIZE);
			}

			a1.set(i, null);
			posts[i].setAvatar(img);
		}
		_p.setEntries(posts);
		release();
		return _p;
	}

	/**
	 * Reads a session record and, as a side effect, sets the global GameLoader.skipLoad from
	 * "issubscribed"; getMissions reads the same keys into a Labels object.
	 */
	public final TextRecord getCharacters() {
		TextRecord _t = new TextRecord();
		parsePopup(_t);
		_t.setPrimaryText(readString("cookie"));
		_t.setSecondaryText(getString("tkl"));
		_t.setTertiaryText(getString("cntry"));
		GameLoader.skipLoad = getBoolean("issubscribed");
		_t.setExtraText(readString("WapBillUrl"));
		release();
		return _t;
	}

	public final Labels getMissions() {
		Labels _t = new Labels();
		parsePopup(_t);
		_t.setLabel(readString("cookie"));
		_t.setCaption(getString("tkl"));
		_t.setHint(getString("cntry"));
		GameLoader.skipLoad = getBoolean("issubscribed");
		_t.setValue(readString("WapBillUrl"));
		release();
		return _t;
	}

	/**
	 * requireArray is used here, so a response without "hof" fails with GameException instead of
	 * producing an empty list.
	 */
	public final ChildrenHolder getItems() throws GameException {
		ChildrenHolder c = new ChildrenHolder();
		parsePopup(c);
		JsonArray a1 = requireArray("hof");
		// Each entry puts the user name in number, the score text in name and the country in
		// iconKey, which is how the receiving screen expects them.
		ItemEntry[] users = new ItemEntry[a1.size()];
		ItemEntry u = null;
		JsonObject f = null;
		for (int i = 0; i < users.length; i++) {
			f = a1.get(i);
			u = new ItemEntry();
			u.setNumber(readStringFrom("username", f));
			u.setName(readStringFrom("score", f));
			u.setIconKey(readStringFrom("cntry", f));
			users[i] = u;
		}
		c.setChildren(users);
		release();
		return c;
	}

	/**
	 * Same user row shape as getTiles; only the holder type differs.
	 */
	public final RankedUsersData getStages() throws GameException {
		RankedUsersData r = new RankedUsersData();
		parsePopup(r);
		JsonArray a1 = requireArray("users");
		ItemEntry[] users = new ItemEntry[a1.size()];
		ItemEntry u = null;
		JsonObject f = null;
		for (int i = 0; i < users.length; i++) {
			f = a1.get(i);
			u = new ItemEntry();
			u.setNumber(readStringFrom("username", f));
			u.setStatus(f.getInt("rank"));
			u.setDetail(f.getInt("status"));
			u.setIconKey(readStringFrom("cntry", f));
			users[i] = u;
		}
		r.setItems(users);
		release();
		return r;
	}

	/**
	 * The "online" count goes into selectedIndex, and each game row carries its owner's name, rank
	 * and country alongside fee and pot.
	 */
	public final ItemList getMaps() throws GameException {
		ItemList l = new ItemList();
		parsePopup(l);
		l.setSelectedIndex(readInt("online"));
		JsonArray a1 = requireArray("games");
		GameEntry[] games = new GameEntry[a1.size()];
		GameEntry g = null;
		JsonObject f = null;
		for (int i = 0; i < games.length; i++) {
			f = a1.get(i);
			g = new GameEntry();
			g.setRecordId(f.getLong("id"));
			g.setLevel(f.getInt("gameType"));
			g.setScore(f.getInt("fee"));
			g.setLives(f.getInt("pot"));
			g.setPlayerName(readStringFrom("ownerName", f));
			g.setStage(f.getInt("ownerRank"));
			g.setMapName(getStringFrom("ownerCntry", f));
			games[i] = g;
		}
		l.setItems(games);
		release();
		return l;
	}

	public final TileList getTiles() throws GameException {
		TileList t = new TileList();
		parsePopup(t);
		JsonArray a1 = requireArray("users");
		ItemEntry[] users = new ItemEntry[a1.size()];
		ItemEntry u = null;
		JsonObject f = null;
		for (int i = 0; i < users.length; i++) {
			f = a1.get(i);
			u = new ItemEntry();
			u.setNumber(readStringFrom("username", f));
			u.setStatus(f.getInt("rank"));
			u.setDetail(f.getInt("status"));
			u.setIconKey(readStringFrom("cntry", f));
			users[i] = u;
		}
		t.setTiles(users);
		release();
		return t;
	}

	/**
	 * Both fees stay as strings; the non-raw string reader is used and the null marker becomes
	 * null.
	 */
	public final FeesData getConfig2() {
		FeesData fd = new FeesData();
		parsePopup(fd);
		fd.setMaxFee(getString("maxFee"));
		fd.setMinFee(getString("minFee"));
		release();
		return fd;
	}

	public final PageList getPlayers() throws GameException {
		PageList ans = new PageList();
		parsePopup(ans);
		JsonArray a1 = requireArray("statistics");
		Selection[] stats = new Selection[a1.size()];
		Selection s = null;
		JsonObject f = null;
		for (int i = 0; i < stats.length; i++) {
			f = a1.get(i);
			s = new Selection();
			s.setRow(f.getInt("gameType"));
			s.setCol(f.getInt("rank"));
			s.setLabel(readStringFrom("statText", f));
			stats[i] = s;
		}
		ans.setPages(stats);
		release();
		return ans;
	}

	public final ItemArrayHolder getRecord() throws GameException {
		ItemArrayHolder t = new ItemArrayHolder();
		parsePopup(t);
		// The key is spelled "tournamets", matching the response field as sent.
		JsonArray a1 = requireArray("tournamets");
		GameEntry[] games = new GameEntry[a1.size()];
		GameEntry g = null;
		JsonObject f = null;
		for (int i = 0; i < games.length; i++) {
			f = a1.get(i);
			g = new GameEntry();
			g.setRecordId(f.getLong("id"));
			g.setLevel(f.getInt("gameType"));
			g.setScore(f.getInt("fee"));
			g.setLives(f.getInt("pot"));
			g.setNotes(readStringFrom("comment", f));
			games[i] = g;
		}
		t.setItems(games);
		release();
		return t;
	}

	public final GameIdData getSpells() {
		GameIdData g = new GameIdData();
		parsePopup(g);
		g.setGameId(readLong("gameId"));
		release();
		return g;
	}

	/**
	 * Missing numeric fields default to 0 here through getInt, while the text fields go through
	 * the raw reader.
	 */
	public final ChoiceInfo getBoards() {
		ChoiceInfo c = new ChoiceInfo();
		parsePopup(c);
		c.setIndex(getInt("betterThanMe"));
		c.setTitle(readString("tkl"));
		c.setSubtitle(readString("rank"));
		c.setCount(getInt("highScore"));
		release();
		return c;
	}

	/**
	 * Lobby ids and fee use zero defaults. Missing or undecodable player images stay null with no
	 * placeholder, unlike the list readers.
	 */
	public final LobbyData getLevels() {
		LobbyData l = new LobbyData();
		parsePopup(l);
		l.setLobbyId(getLong("lobbyId"));
		l.setId(getLong("gameId"));
		readString("state");
		l.setFee(getInt("fee"));
		l.setOwnerName(readString("ownerName"));
		l.setGuestName(readString("guestName"));
		l.setCountries(new String[] { readString("ownerCntry"), readString("guestCntry")});
		l.setTitle(readString("message"));
		String temp = null;
		Image img = null;
		temp = extractCdata(readString("ownerImage"));
		if (temp != null && !temp.equals("")) {
			try {
				img = decodeImage(temp);
			} catch (Throwable e) {
				img = null;
			}
		}
		l.setOwnerImage(img);
		img = null;
		temp = extractCdata(readString("guestImage"));
		if (temp != null && !temp.equals("")) {
			try {
				img = decodeImage(temp);
			} catch (Throwable e) {
				img = null;
			}
		}
		l.setGuestImage(img);
		Marker[] markers = null;
		// The chat lines are set only when the array exists, so an earlier value on the result is
		// not overwritten with null.
		if ((markers = parseChatLines())!= null) {
			l.setChatLines(markers);
		}
		release();
		return l;
	}

	/**
	 * Unlike the other readers, this one does not attach a popup.
	 */
	public final ProductEntry getQuests() {
		ProductEntry l = new ProductEntry();
		l.setSerial(readLong("gameId"));
		l.setLevel(readInt("fee"));
		l.setTitle(getString("ownerName"));
		l.setSubtitle(getString("guestName"));
		l.setLabels(new String[] {getString("ownerCntry"), getString("guestCntry")});
		String t = readString("message");
		String temp = null;
		Image img = null;
		temp = extractCdata(readString("ownerImage"));
		if (temp != null && !temp.equals("")) {
			try {
				img = decodeImage(temp);
			} catch (Throwable e) {
				img = null;
			}
		} else{
			img = ImageLoader.reload(ImageLoader.PLACEHOLDER);
			if(img.getHeight() != Layout.BANNER_HEIGHT || img.getWidth() != Layout.BANNER_WIDTH){
				img = GraphicsHelper.scaleImage(img,Layout.BANNER_WIDTH, Layout.BANNER_HEIGHT);
			}
		}
		l.setIcon(img);
		img = null;
		temp = extractCdata(readString("guestImage"));
		if (temp != null && !temp.equals("")) {
			try {
				img = decodeImage(temp);
			} catch (Throwable e) {
				img = null;
			}
		}
		// The guest side falls back to the placeholder for both a missing and an undecodable
		// image, and does not scale it.
		if(img == null){
			img = ImageLoader.reload(ImageLoader.PLACEHOLDER);
		}
		l.setBanner(img);
		Marker[] markers = null;
		if((markers = parseChatLines()) != null) {
			l.setItems(markers);
		}
		release();
		return l;
	}

	/**
	 * Reads a move update; "moveNum" is read but not stored on the result.
	 */
	public final MenuSection getEffects() {
		MenuSection l = new MenuSection();
		parsePopup(l);
		l.setName(readString("move"));
		int g = getInt("moveNum");
		l.setSubtitle(readString("message"));
		l.setSummary(readString("state"));
		Marker[] markers = null;
		if ((markers = parseChatLines()) != null) {
			l.setItems(markers);
		}
		release();
		return l;
	}

	public final StringPair getSettings() {
		StringPair a = new StringPair();
		parsePopup(a);
		a.setFirst(getString("gameId"));
		a.setSecond(getString("mobile"));
		release();
		return a;
	}

	/**
	 * Only the popup is read, for responses that carry nothing else the caller needs.
	 */
	public final OwnerHolder getConfig() {
		OwnerHolder oh = new OwnerHolder();
		parsePopup(oh);
		release();
		return oh;
	}

	/**
	 * When "user" is absent, only the popup is filled. Gender and age use flag and zero-default
	 * reads, so missing keys do not fail.
	 */
	public final ItemInfo2 getTriggers() {
		ItemInfo2 ui = new ItemInfo2();
		parsePopup(ui);
		JsonObject f = getObject("user");
		if (f != null) {
			ui.setTitle(getStringFrom("firstName", f));
			ui.setSubtitle(getStringFrom("lastName", f));
			ui.setVisible(f.getFlag("isMale"));
			ui.setIndex(f.getIntOrZero("age"));
			ui.setHint(getStringFrom("mobile", f));
			ui.setDescription(getStringFrom("email", f));
			ui.setCaption(getStringFrom("cntry", f));
			Image avatar = null;
			String temp = extractCdata(getStringFrom("profileImage",f));
			if(temp != null && !temp.equals("")){
				try {
					avatar = decodeImage(temp);
				} catch (Throwable e) {
					avatar = null;
				}
				// Only a successfully decoded avatar is resized to the PROFILE_SIZE square; with
				// no image, the icon is set to null.
				if(avatar != null && (avatar.getHeight() != Layout.PROFILE_SIZE || avatar.getWidth() != Layout.PROFILE_SIZE)){
					System.out.println("Resize*****************************************************************************");
					avatar = GraphicsHelper.scaleImage(avatar,Layout.PROFILE_SIZE, Layout.PROFILE_SIZE);
				}
			}
			ui.setIcon(avatar);
		}
		release();
		return ui;
	}

	public final LabelItem getScripts() {
		LabelItem lbl = new LabelItem();
		parsePopup(lbl);
		lbl.setLabel(getString("text"));
		release();
		return lbl;
	}

	public final NamedItem getSprites() {
		NamedItem ui = new NamedItem();
		parsePopup(ui);
		ui.setName(readString("url"));
		release();
		return ui;
	}

	public final NamedInfo getInfo() {
		NamedInfo ui = new NamedInfo();
		parsePopup(ui);
		ui.setName(getString("uname"));
		ui.setDescription(getString("pwd"));
		release();
		return ui;
	}

	/**
	 * Reads a two-level catalogue: each group becomes a Category and its "items" array becomes
	 * ItemData entries. Each item stores its parent category id in itemHeight.
	 */
	public final Category[] getAnimations() throws GameException {
		// The popup target is a fresh object that the method does not keep, so any popup is parsed
		// and then discarded.
		parsePopup(new BlankScreen());
		JsonArray j = requireArray("groups");
		Category[] cats = new Category[j.size()];
		JsonArray a1 = null;
		Category c = null;
		ItemData[] items = null;
		String temp = null;
		Image img = null;
		JsonObject e = null;
		for (int i = 0; i < j.size(); i++) {
			e = j.get(i);
			c = new Category();
			c.setId(e.getInt("id"));
			c.setName(readStringFrom("name", e));
			a1 = e.getArray("items");
			items = new ItemData[a1.size()];
			JsonObject q = null;
			for (int x = 0; x < a1.size(); x++) {
				ItemData data = new ItemData();
				temp = null;
				img = null;
				q = a1.get(x);
				temp = extractCdata(readStringFrom("image",q));
				data.setTitle(readStringFrom("name",q));
				if (temp != null && !temp.equals("")) {
					try {
						img = decodeImage(temp);
					} catch (Throwable u) {
						img = null;
					}
				}
				data.setIndex(q.getInt("id"));
				data.setTitle(readStringFrom("name", q));
				data.setItemHeight(c.getId());
				data.setIcon(img);
				data.setPosX(q.getInt("xPos"));
				data.setPosY(q.getInt("yPos"));
				data.setItemWidth(q.getInt("zPos"));
				// Price defaults to 0 and "owned" is read as a flag, so free or unowned items need
				// not send those keys.
				data.setMargin(q.getIntOrZero("price"));
				data.setLabel(getStringFrom("currency", q));
				data.setSelected(q.getFlag("owned"));
				items[x] = data;
			}
			c.setItems(items);
			cats[i] = c;

		}
		release();
		return cats;
	}

	/**
	 * The single "group" object is wrapped in a one-element array so callers get the same shape as
	 * from getAnimations.
	 */
	public final Category[] getOpponents() throws GameException{
		// The popup goes to a throwaway object, as in getAnimations.
		parsePopup(new BlankScreen());
		JsonObject g = response.getObject("group");
		Category[] cats = new Category[1];
		Category c = new Category();
		c.setId(g.getInt("id"));
		c.setName(readStringFrom("name",g));
		JsonArray a1 = g.getArrayOrNull("items");
		ItemData[] items = new ItemData[a1.size()];
		JsonObject q = null;
		for (int i = 0; i < items.length; i++) {
			q = a1.get(i);
			ItemData data = new ItemData();
			String temp = null;
			Image img = null;
			if ((temp = extractCdata(readStringFrom("image",q))) != null && !"".equals(temp)) {
				try {
					img = decodeImage(temp);
				} catch (Throwable e) {
					img = null;
				}
			}
			data.setIndex(q.getInt("id"));
			data.setTitle(readStringFrom("name", q));
			data.setItemHeight(c.getId());
			data.setIcon(img);
			data.setPosX(q.getInt("xPos"));
			data.setPosY(q.getInt("yPos"));
			data.setItemWidth(q.getInt("zPos"));
			data.setMargin(q.getIntOrZero("price"));
			data.setLabel(getStringFrom("currency", q));
			data.setSelected(q.getFlag("owned"));
			items[i] = data;
		}
		c.setItems(items);
		cats[0] = c;
		release();
		return cats;
	}

	/**
	 * Keeps only game types that GameLoader.screenStack reports as enabled; the type is turned
	 * into its decimal string for that lookup. For example, gameType 3 is looked up as "3".
	 */
	public final ContentGroup getDialogs() throws GameException {
		ContentGroup c = new ContentGroup();
		parsePopup(c);
		c.setIndex(readInt("maxFee"));
		c.setSlot(getInt("minFee"));
		JsonArray a1 = requireArray("gamesPorts");
		LevelData ld = null;
		Vector u = new Vector();
		JsonObject f = null;

		int gt = 0;
		for (int i = 0; i < a1.size(); i++) {
			f = a1.get(i);
			gt = f.getInt("gameType");
			if (GameLoader.screenStack.isItemEnabled(gt + "")) {
				ld = new LevelData();
				ld.setLevelId(gt);
				ld.setScore(f.getInt("port"));
				u.addElement(ld);
			}
		}
		// The Vector is copied into a typed array because only the filtered count is known once
		// the loop is done.
		LevelData[] games = new LevelData[u.size()];
		for (int i = 0; i < u.size(); i++) {
			games[i] = (LevelData)u.elementAt(i);
		}
		c.setEntries(games);
		release();

		return c;
	}

	/**
	 * Bundles billing details; "billMethod" must be present as an int, and the other values go
	 * through the raw string reader.
	 */
	public final ListItem getSkills() {
		ListItem i = new ListItem();
		parsePopup(i);

		i.setName(getString("orderId"));
		i.setId(readInt("billMethod"));
		i.setCaption(readString("billUrl"));
		i.setImage(readString("smsNum"));
		i.setTip(readString("smsMsg"));
		i.setSound(readString("confirmation"));
		i.setExtra(readString("notification"));
		release();
		return i;
	}

	public final IndexRange getAchievements() {
		IndexRange i = new IndexRange();
		parsePopup(i);
		i.setEndIndex(readInt("coinsAmount"));
		release();
		return i;
	}

	/**
	 * Extracts data from a possible xml CDATA string
	 */
	private static String extractCdata(String cdataInput) {
		// Returns the text between the first "[CDATA[" and the next "]]". For "<![CDATA[abc]]>",
		// start is 2, the content begins at 9 and "]]" is at 12, giving "abc". Input without the
		// marker returns null, and an empty section such as "<![CDATA[]]>" (end 9, not past 9)
		// also returns null.
		String result = null;
		if (cdataInput == null) {
			return null;
		}
		String cdataStart = "[CDATA[";
		int start = 0;
		int end = 0;
		if ((start = cdataInput.indexOf(cdataStart,0)) > -1) {
			if ((end = cdataInput.indexOf("]]", start)) > start + cdataStart.length()) {
				result = cdataInput.substring(start + cdataStart.length(), end);
			}
		}
		return result;
	}

	/**
	 * Decodes base64 into bytes and lets the platform build an Image from them. The stream is
	 * closed in finally even when decoding or image creation throws, and the exception still
	 * reaches the caller.
	 */
	private static Image decodeImage(String result) throws IOException {
		Image img = null;
		ByteArrayInputStream imbis = null;
		try {
			byte[] imgByte = ScrollingObstacle.decodeBase64(result);
			img = Image.createImage(imbis = new ByteArrayInputStream(imgByte));
		} finally {
			if (imbis != null) {
				imbis.close();
				imbis = null;
			}
		}
		return img;
	}

	private static final String FIELD_IMAGE = "image";
	/**
	 * Returns null when "chatLines" is absent, which callers use to leave their chat field
	 * untouched; otherwise each line keeps its id and text.
	 */
	private Marker[] parseChatLines() {
		Marker[] markers = null;
		JsonArray a = null;
		if ((a = getArray("chatLines")) != null) {
			markers = new Marker[a.size()];
			JsonObject jo = null;
			for (int i = 0; i < markers.length; i++) {
				jo = a.get(i);
				markers[i] = new Marker();
				markers[i].setIndex(jo.getInt("id"));
				markers[i].setLabel(readStringFrom("text", jo));
			}
		}
		return markers;
	}

	/**
	 * Readers come in pairs. getLong, getInt, getArray and getObject fall back to zero or null for
	 * a missing key. readLong, readInt and requireArray use the parser's strict accessors instead.
	 */
	private long getLong(String key) {
		return response.getLongOrZero(key);
	}
	private long readLong(String key) {
		return response.getLong(key);
	}
	private int getInt(String key) {
		return response.getIntOrZero(key);
	}

	private int readInt(String key) {
		return response.getInt(key);
	}

	private JsonArray getArray(String key) {
		return response.getArrayOrNull(key);
	}
	private JsonObject getObject(String key) {
		return response.getObjectOrNull(key);
	}
	private JsonArray requireArray(String key) throws GameException{
		return response.getArray(key);
	}

	private boolean getBoolean(String attributeName) {
		return response.getFlag(attributeName);
	}

	/**
	 * getString uses the object's getString, while readString uses getRawString; both map the null
	 * marker to a real null.
	 */
	private String getString(String key) {
		return readStringFrom(key,response);
	}
	private String readString(String key) {
		return getStringFrom(key,response);
	}
	private String getStringFrom(String key,JsonObject from) {
		return nullIfEmpty(from.getRawString(key));
	}
	private String readStringFrom(String key, JsonObject from){
		return nullIfEmpty(from.getString(key));
	}
	/** Maps the response's null marker text to a real null. */
	private static String nullIfEmpty(String value) {
		// Compares against the text form of JsonObject.NULL_VALUE, so a value equal to that marker
		// becomes null and every other value, including a Java null, passes through unchanged.
		if (JsonObject.NULL_VALUE.toString().equals(value)) {
			value = null;
		}
		return value;
	}

	/**
	 * Must run last in each read method, because every accessor dereferences the response field.
	 */
	private void release() {
		if (releaseAfterParse) {
			response = null;
		}
	}
	/**
	 * Reads the optional "popup" object into an ItemData2 and attaches it to the result. Each of
	 * the two buttons has a type, a label value and a body; a missing type reads as 0. An
	 * undecodable image is ignored and leaves the icon unset.
	 */
	private void parsePopup(OwnerHolder resp) {
		JsonObject f;
		if((f = getObject("popup")) != null){
			ItemData2 e = new ItemData2();
			e.setTitle(getStringFrom("title",f));
			Image img = null;
			String temp = null;
			if ((temp = extractCdata(getStringFrom(FIELD_IMAGE, f))) != null && !"".equals(temp)) {
				try {
					if((img = decodeImage(temp)) != null){
						e.setIcon(img);
					}
				} catch (Throwable _t) {
				}
			}
			e.setSubtitle(getStringFrom("text",f));
			e.setNumber(f.getIntOrZero("typeBtn1"));
			e.setDescription(getStringFrom("valueBtn1",f));
			e.setUrl(getStringFrom("bodyBtn1",f));
			e.setCount(f.getIntOrZero("typeBtn2"));
			e.setPhone(getStringFrom("valueBtn2",f));
			e.setEmail(getStringFrom("bodyBtn2",f));
			e.setAddress(getStringFrom("picUrl",f));
			resp.setGroup(e);
		}
	}
}
