package unnamed;

/**
 * Markers: A holder class, associating labels with indexes (or items).
 */
public final class Marker {

   /** Index (or item reference). */
   private int index = -1;
   /** Marker's label. */
   private String label = null;

    /**
     * Sets the associated index.
     *
     * @param index the marker's associated index.
     */
    public final void setIndex(int index) {
        // Any int, negative ones included, is stored unchecked. The index reads -1 until this is
        // first called.
        this.index = index;
    }

    /**
     * Gets the marker's associated index.
     *
     * @return the marker's associated index.
     */
    public final int getIndex() {
        return index;
    }

    /**
     * Sets the marker's label.
     *
     * @param label the label's text.
     */
    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Gets the marker's label.
     *
     * @return the marker's label.
     */
    public final String getLabel() {
        // Returns null until setLabel is called with a non-null value.
        return label;
    }
    
}
