/*
 * Contract for a source of game content: a sound flag plus one getter for each kind of data
 * object, several of which may fail with GameException.
 */
package unnamed;

public interface DataSource {

	boolean hasSound();

	Option getMessage();

	/**
	 * Menu and shop data are named as reads because, in GameDataReader, these two parse text and
	 * move a shared cursor, so their call order matters.
	 */
	LevelInfo readMenuData();

	PostsData readShopData();
	
	TextRecord getCharacters();
	
	Labels getMissions();
	
	/**
	 * Checked failures are declared only on some getters; the others give callers no exception to
	 * handle.
	 */
	ChildrenHolder getItems() throws GameException;

	TileList getTiles() throws GameException;

	ItemList getMaps() throws GameException;

	FeesData getConfig2();

	PageList getPlayers() throws GameException;

	RankedUsersData getStages() throws GameException;

	ItemArrayHolder getRecord() throws GameException;
	
	GameIdData getSpells();
	
	ChoiceInfo getBoards();
	
	LobbyData getLevels();

	ProductEntry getQuests();

	MenuSection getEffects();

	ItemInfo2 getTriggers();

	LabelItem getScripts();

	NamedItem getSprites();

	NamedInfo getInfo();

	ListItem getSkills();

	IndexRange getAchievements();

	ContentGroup getDialogs() throws GameException;

	Category[] getAnimations() throws GameException;

	Category[] getOpponents() throws GameException;

	StringPair getSettings();

	OwnerHolder getConfig();

}
