package unnamed;

/**
 * A parsed reply that holds a list of user rows.
 */
public interface ItemProvider {
	ItemEntry[] getItems();
}
