/*
 * Holds an array of game entries. It is null until setItems runs and is kept as passed, not
 * copied.
 */
package unnamed;

public final class ItemArrayHolder extends OwnerHolder {
    private GameEntry[] items = null;

    protected final void setItems(GameEntry[] items) {
        this.items = items;
    }

    public final GameEntry[] getItems() {
        return items;
    }
}
