/*
 * Forces the text of an optional numeric field into a fixed range each time the current item
 * changes. The limits are set once in the constructor.
 */
package unnamed;

final class BoundedNumberField extends ItemMenuScreen {
    private final ChoiceList valueField;
    private final int minValue;
    private final int maxValue;

    BoundedNumberField(PopupFactory factory, ItemContainer parent,
                       String title, ActionPanel[] actionPanels,
                       Dialog buttonsBar, ChoiceList valueField,
                       int minValue, int maxValue) {
        super(parent, title, actionPanels, buttonsBar);
        this.valueField = valueField;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Lets the parent change the selection first, then corrects the field. With min 1 and max 9,
     * "" becomes "1", "12" becomes "9", "0" becomes "1", and "5" stays. Text that is not an
     * integer makes Integer.parseInt throw NumberFormatException.
     */
    protected final void setCurrent(int index) {
        super.setCurrent(index);

        // clamp the entered value to [minValue, maxValue]
        if (valueField != null) {
            if (valueField.getText().equals("")) {
                valueField.setText(new StringBuffer().append(minValue).append("").toString());
                new StringBuffer().append(minValue).append("").toString();
            } else if (Integer.parseInt(valueField.getText()) > maxValue) {
                valueField.setText(new StringBuffer().append(maxValue).append("").toString());
                new StringBuffer().append(maxValue).append("").toString();
            } else if (Integer.parseInt(valueField.getText()) < minValue) {
                valueField.setText(new StringBuffer().append(minValue).append("").toString());
                new StringBuffer().append(minValue).append("").toString();
            }
        }
    }
}
