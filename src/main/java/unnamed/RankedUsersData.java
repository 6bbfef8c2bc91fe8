package unnamed;

/**
 * Holds a list of item entries.
 *
 * @see unnamed.ItemProvider
 * @see unnamed.ItemEntry
 */
public final class RankedUsersData extends OwnerHolder implements ItemProvider {

    private ItemEntry[] items;

    public RankedUsersData() {
        items = null;
    }

    protected final void setItems(ItemEntry[] list) {
        items = list;
    }

    /**
     * Returns the stored array itself, or null until setItems is called.
     */
    public final ItemEntry[] getItems() {
        return items;
    }
}
