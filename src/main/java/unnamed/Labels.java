package unnamed;

/**
 * Контейнер для четырёх строковых значений.
 */
public final class Labels extends OwnerHolder {

    /** первое значение. */
    private String label = null;

    /** второе значение. */
    private String caption = null;

    /** третье значение. */
    private String hint = null;

    /** четвёртое значение. */
    private String value = null;

    /**
     * Устанавливает первое значение.
     * @param newLabel новое значение
     */
    protected final void setLabel(final String newLabel) {

        // Setters are protected and getters are public, so the values can only be set from this
        // package or from subclasses. Each value stays null until it is set.
        this.label = newLabel;
    } /* setLabel(String) */

    /**
     * Возвращает первое значение.
     * @return первое значение
     */
    public final String getLabel() {

        // Returns null if setLabel has never been called.
        return this.label;
    } /* getLabel() */

    /**
     * Устанавливает второе значение.
     * @param newCaption новое значение
     */
    protected final void setCaption(final String newCaption) {

        this.caption = newCaption;
    } /* setCaption(String) */

    /**
     * Возвращает второе значение.
     * @return второе значение
     */
    public final String getCaption() {

        return this.caption;
    } /* getCaption() */

    /**
     * Устанавливает третье значение.
     * @param newHint новое значение
     */
    protected final void setHint(final String newHint) {

        this.hint = newHint;
    } /* setHint(String) */

    /**
     * Возвращает третье значение.
     * @return третье значение
     */
    public final String getHint() {

        return this.hint;
    } /* getHint() */

    /**
     * Устанавливает четвёртое значение.
     * @param newValue новое значение
     */
    protected final void setValue(final String newValue) {

        this.value = newValue;
    } /* setValue(String) */

    /**
     * Возвращает четвёртое значение.
     * @return четвёртое значение
     */
    public final String getValue() {

        return this.value;
    } /* getValue() */

} /* class Labels */
