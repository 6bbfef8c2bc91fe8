package unnamed;

/**
 * The product-category browser a ListRow drills down in: the history of the categories opened
 * (id and title) and the title that shows where the player is.
 */
public interface SelectionScreen {
	void pushEntry(int id, String title);

	/**
	 * Goes back one category.
	 */
	void popEntry();

	/**
	 * The id of the category now shown.
	 */
	int hasListItem();

	int historySize();

	int getStage();

	void refreshTitle();
}
