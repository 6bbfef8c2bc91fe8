/*
 * Implements DataSource by parsing one text buffer with a moving cursor. readField pulls the next
 * keyed or positional field, ended by the nearest |, & or newline, and readImageData extracts
 * embedded base64 pictures. readMenuData and readShopData consume fields strictly in file order,
 * since every read advances the shared cursor. Most other getters return null and hasSound returns
 * false. A static property table answers fixed configuration lookups.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import common.GraphicsHelper;
import common.ScrollingObstacle;

public class GameDataReader implements DataSource {

	/**
	 * Whole text being parsed; every read method scans it starting from position.
	 */
	private String reader;
	
	/**
	 * Cursor into reader; each successful read moves it past the delimiter just consumed, so
	 * fields must be read in the order they appear.
	 */
	private int position;
	
	/**
	 * Built lazily on the first getProperty call and shared by all callers.
	 */
	private static Hashtable properties;
	
	/**
	 * With an empty key, the field starts at the cursor, but only if the input is longer than one
	 * character. Otherwise the key is normalised to &key= and searched for from the cursor.
	 * Example: in "&w=12|&h=5" from 0, key "h" becomes "&h=", found at 6, the value starts at 9,
	 * no delimiter follows so it ends at 10, giving "5" and position 11. A key that is not found
	 * returns null and leaves the cursor alone; "&a=|" gives "".
	 */
	private final String readField(String in, String key) {
		int offset = -1;
		String value = null;
		if (key.length() == 0) {
			if (in.length() > 1) {
				offset = position;
			}
		} else {
			if (!key.startsWith("&")) {
				key = "&" + key;
			}
			if (!key.endsWith("=")) {
				key = key + "=";
			}
			offset = in.indexOf(key, position);
		}
		if (offset > -1) {
			int i = offset + key.length();
			int end = -1;
			String terminal = "|&\n";
			for (int j = 0; j < terminal.length(); j++) {
				int term = -1;
				if ((term = in.indexOf(terminal.charAt(j), i)) > -1) {
					if (end == -1 || term < end) {
						end = term;
					}
				}
			}
			if (end == -1) {
				end = in.length();
			}
			if (end > i) {
				value = in.substring(i, end);
			} else if (end == i) {
				value = "";
			}
			// Skips the delimiter itself; at the end of the input this puts position one past the
			// length.
			position = end + 1;
		}
		return value;
	}

	/**
	 * Integer.parseInt rejects an absent (null) or non-numeric field with NumberFormatException,
	 * and callers here do not catch it.
	 */
	private final int readInt(String in, String key) {
		return Integer.parseInt(readField(in, key));
	}
	
	// embedded image data must start before the next field delimiter and ends at "]]|"
	private final String readImageData(String in) {
		String data = null;
		// The delimiter limit is found in reader while the marker is searched in in; both callers
		// pass reader, so the two agree.
		int start = in.indexOf("BINPIC:[CDATA[", position);
		int end = -1;
		String terminal = "|&\n";
		for (int j = 0; j < terminal.length(); j++) {
			int term;
			if ((term = reader.indexOf(terminal.charAt(j), position)) != -1 && (end == -1 || term < end)) {
				end = term;
			}
		}
		// With no delimiter left, the limit becomes the last index of reader.
		if (end == -1) {
			end = reader.length() - 1;
		}
		if (start > -1 && start < end) {
			int finish = in.indexOf("]]|", start);
			// An empty payload, marker followed directly by ]]|, yields null, but the cursor still
			// moves past the terminator.
			if (finish > start + "BINPIC:[CDATA[".length()) {
				data = in.substring(start + "BINPIC:[CDATA[".length(), finish);
			}
			// If ]]| is missing, the cursor stays put and null is returned.
			if (finish > -1) {
				position = finish + 3;
			}
		}
		return data;
	}
	
	/**
	 * Turns the text into bytes with ScrollingObstacle.decodeBase64 and creates an Image from
	 * them; once the stream exists it is closed even if image creation throws.
	 */
	private static Image decodeImage(String imageBytes) throws IOException {
		ByteArrayInputStream stream = null;
		try {
			byte[] data = ScrollingObstacle.decodeBase64(imageBytes);
			stream = new ByteArrayInputStream(data);
			return Image.createImage(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}
	
	/**
	 * Fixed field order: an optional header when "||" appears anywhere in the text (an ignored
	 * int, the count, then two characters skipped), then width, height and item count. Each item
	 * then gives id, title, subtitle, description, an ignored field, an optional embedded icon, a
	 * locked flag, a detail only when locked, and a note.
	 */
	public final LevelInfo readMenuData() {
		LevelInfo output = new LevelInfo();
		if (reader.indexOf("||", 0) > -1) {
			readInt(reader, "");
			int total = readInt(reader, "");
			position += 2;
			output.setCount(total);
		}
		output.setWidth(readInt(reader, ""));
		output.setHeight(readInt(reader, ""));
		
		int max = 0;
		max = readInt(reader, "");
		// A count of zero or less never calls setTiles, leaving the LevelInfo without items.
		if (max > 0) {
			ListItem2[] items = new ListItem2[max];
			// The default icon is loaded and scaled at most once per call and shared by every item
			// without a usable image.
			Image defaultIcon = null;
			for (int j = 0; j < max; j++) {
				int id = readInt(reader, "");
				String title = readField(reader, "");
				String subtitle = readField(reader, "");
				String description = readField(reader, "");
				readField(reader, "");
				String imageData = null;
				Image icon = null;
				// Catching Throwable means even a memory error while decoding costs only this item
				// its own icon.
				if ((imageData = readImageData(reader)) != null) {
					try {
						icon = decodeImage(imageData);
					} catch (Throwable t) {
						// fall back to the default icon
					}
				}
				if (icon == null) {
					if (defaultIcon == null) {
						defaultIcon = ImageLoader.getImage(ImageLoader.DEFAULT_ICON);
						if (defaultIcon.getWidth() != Layout.LIST_ICON_SIZE || defaultIcon.getHeight() != Layout.LIST_ICON_SIZE) {
							defaultIcon = GraphicsHelper.scaleImage(defaultIcon, Layout.LIST_ICON_SIZE, Layout.LIST_ICON_SIZE);	
						}
					}
					icon = defaultIcon;
				} else {
					// Icons that are not exactly LIST_ICON_SIZE square are rescaled, so every row
					// gets the same icon size.
					if (icon.getHeight() != Layout.LIST_ICON_SIZE || icon.getWidth() != Layout.LIST_ICON_SIZE) {
						icon = GraphicsHelper.scaleImage(icon, Layout.LIST_ICON_SIZE, Layout.LIST_ICON_SIZE);
					}
				}
				int locked = readInt(reader, "");
				// Only the value 1 counts as locked, and a locked item carries one extra field;
				// data that disagrees shifts every later field.
				boolean flag = (locked == 1);
				String note = null;
				if (flag) {
					note = readField(reader, "");
				}
				String label = readField(reader, "");
				ListItem2 is = new ListItem2();
				is.setIcon(icon);
				is.setId(id);
				is.setTitle(title);
				is.setSubtitle(subtitle);
				is.setDescription(description);
				is.setLocked(flag);
				is.setDetail(note);
				is.setNote(label);
				items[j] = is;
			}
			output.setTiles(items);
		}
		return output;
	}

	/**
	 * Like most getters here it returns null rather than an empty object, so callers must check
	 * for null.
	 */
	public final StringPair getSettings() {
		StringPair and = null;
		return and;
	}

	public final Labels getMissions() {
		Labels sr = null;
		return sr;
	}

	public final ChildrenHolder getItems() {
		ChildrenHolder hr = null;
		return hr;
	}

	public final RankedUsersData getStages() {
		RankedUsersData tb = null;
		return tb;
	}

	public final ItemList getMaps() {
		return null;
	}

	public final GameIdData getSpells() {
		return null;
	}

	public final FeesData getConfig2() {
		return null;
	}

	public final ProductEntry getQuests() {
		return null;
	}

	public final LabelItem getScripts() {
		return null;
	}

	public final ListItem getSkills() {
		return null;
	}

	public final ContentGroup getDialogs() {
		return null;
	}

	public final NamedItem getSprites() {
		return null;
	}

	/**
	 * Reads level, move index and score, then a count and that many entries of ignored id, name,
	 * note, optional embedded avatar and tag. Avatars fall back and are scaled to SHOP_ICON_SIZE
	 * the same way as the menu icons.
	 */
	public final PostsData readShopData() {
		PostsData output = new PostsData();
		output.setLevel(readInt(reader, ""));
		output.setMoveIndex(readInt(reader, ""));
		output.setScore(readInt(reader, ""));
		int max = 0;
		max = readInt(reader, "");
		if (max > 0) {
			PlayerProfile[] items = new PlayerProfile[max];
			Image defaultIcon = null;
			for (int j = 0; j < max; j++) {
				PlayerProfile item = new PlayerProfile();
				// The leading entry id is consumed to keep the cursor aligned but is not stored.
				readInt(reader, "");
				item.setName(readField(reader, ""));
				item.setNote(readField(reader, ""));
				String imageData = null;
				Image icon = null;
				if ((imageData = readImageData(reader)) != null) {
					try {
						icon = decodeImage(imageData);
					} catch (Throwable t) {
						// fall back to the default icon
					}
				}
				if (icon == null) {
					if (defaultIcon == null) {
						defaultIcon = ImageLoader.getImage(ImageLoader.DEFAULT_ICON);
						if (defaultIcon.getWidth() != Layout.SHOP_ICON_SIZE || defaultIcon.getHeight() != Layout.SHOP_ICON_SIZE) {
							defaultIcon = GraphicsHelper.scaleImage(defaultIcon, Layout.SHOP_ICON_SIZE, Layout.SHOP_ICON_SIZE);
						}
					}
					icon = defaultIcon;
				} else {
					if (icon.getHeight() != Layout.SHOP_ICON_SIZE || icon.getWidth() != Layout.SHOP_ICON_SIZE) {
						icon = GraphicsHelper.scaleImage(icon, Layout.SHOP_ICON_SIZE, Layout.SHOP_ICON_SIZE);
					}
				}
				item.setAvatar(icon);
				item.setTag(readField(reader, ""));
				items[j] = item;
			}
			output.setEntries(items);
		}
		return output;
	}

	public final Category[] getAnimations() {
		return null;
	}

	public final TextRecord getCharacters() {
		return null;
	}

	public final PageList getPlayers() {
		return null;
	}

	public final ItemArrayHolder getRecord() {
		return null;
	}

	public final Category[] getOpponents() {
		return null;
	}

	public final boolean hasSound() {
		return false;
	}

	public final TileList getTiles() {
		return null;
	}

	public final OwnerHolder getConfig() {
		return null;
	}

	public final NamedInfo getInfo() {
		return null;
	}

	public final ItemInfo2 getTriggers() {
		return null;
	}

	public final IndexRange getAchievements() {
		return null;
	}

	public final Option getMessage() {
		return null;
	}

	public final ChoiceInfo getBoards() {
		return null;
	}

	public final LobbyData getLevels() {
		return null;
	}

	public final MenuSection getEffects() {
		return null;
	}

	/**
	 * A null or unknown key yields "ERR" rather than null, so callers always get a string back.
	 */
	public static String getProperty(String key) {
		if (properties == null) {
			properties = new Hashtable();
			properties.put("com.Skiller.property.isDoubleBuffered", true + "");
			properties.put("com.Skiller.property.isLargeFilesSupport", true + "");
			properties.put("com.Skiller.propery.screenWidth", Layout.SCREEN_WIDTH + "");
			properties.put("com.Skiller.property.screenHeight", Layout.SCREEN_HEIGHT + "");
			// Every value is stored as a string, with numbers and booleans converted by
			// concatenation.
			properties.put("com.Skiller.property.defaultFrameLengthInMS", "50");
			properties.put("com.Skiller.property.isBlackBerryBuild", false + "");
			properties.put("com.Skiller.property.isAndroidBuild", false + "");
		}
		String value = null;
		if (key != null) {
			value = (String) properties.get(key);
		}
		if (value == null) {
			value = "ERR";
		}
		return value;
	}

	/**
	 * True only when the stored text is "true" in any letter case; "ERR" for a missing key reads
	 * as false.
	 */
	public static boolean getBooleanProperty(String key) {
		return getProperty(key).equalsIgnoreCase("true");
	}

	/**
	 * Private, so no instance can be created outside this class.
	 */
	private GameDataReader() {
	}
}
