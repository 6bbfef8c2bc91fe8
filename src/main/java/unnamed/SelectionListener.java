/*
 * Receives the chosen item as an OwnerHolder.
 */
package unnamed;

public interface SelectionListener {
	void onItemChosen(OwnerHolder item);
}
