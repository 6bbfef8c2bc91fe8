/*
 * Holds one menu section's name, subtitle, summary and Marker array. The class is final, so its
 * protected setters can only be called from code in the same package, while the getters are
 * public.
 */
package unnamed;

public final class MenuSection extends OwnerHolder {
    private String name = null;
    private String subtitle = null;
    private Marker[] items = null;
    private String summary = null;

    protected final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    protected final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    protected final void setItems(Marker[] items) {
        this.items = items;
    }

    public final Marker[] getItems() {
        return this.items;
    }

    /**
     * Returns false both when no array has been set and when the array is empty.
     */
    public final boolean hasItems() {
        return (this.items == null || this.items.length <= 0) ? false : true;
    }

    protected final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getSummary() {
        return this.summary;
    }
}
