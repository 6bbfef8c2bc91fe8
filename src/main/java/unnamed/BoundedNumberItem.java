/*
 * Stores a value through ValueItem, then rewrites the bound text field so its text lies between
 * the minimum and maximum given to the constructor.
 */
package unnamed;

/****************************************************************************************
*	BoundedNumberItem
*	is a ValueItem whose bound InputField value is kept
*	between a minimum and a maximum
*****************************************************************************************/
final class BoundedNumberItem extends ValueItem {
	
	private final int maxValue;
	private final int minValue;
		
	private final InputField textField;
	
	BoundedNumberItem(
		Application app, Screen otherPage, String clickEvent, 
		ActionButton[] img, Layout skin, InputField textField, 
		int minValue_, int maxValue_
	) {
		super(otherPage,clickEvent,img,skin);
		this.textField = textField;	
		minValue = minValue_;
		maxValue = maxValue_;
	}
	
	/**
	 * Only the field's text is clamped; the int passed in goes to ValueItem unchanged. With a
	 * range of 1 to 9, "12" becomes "9", "0" becomes "1" and "" becomes "1". Text that is not an
	 * integer makes Integer.parseInt throw NumberFormatException.
	 */
	protected final void setValue(int value) {
		super.setValue(value);
		if (textField!=null) {
			
			/** clamp the input value */
			if ( textField.getText().equals("") ) {
				textField.setText(minValue + "");
				String s = minValue + "";
			} else if (Integer.parseInt(textField.getText())>maxValue) {
				textField.setText(maxValue + "");
				String s = maxValue + "";
			} else if (Integer.parseInt(textField.getText())<minValue) {
				textField.setText(minValue + "");
				String s = minValue + "";
			}
		}
	}
	
}
