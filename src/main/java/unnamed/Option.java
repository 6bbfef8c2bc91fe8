/*
 * Result object holding an id that defaults to -1, a label and a hint. The setters are protected
 * in a final class, so only code in this package fills it.
 */
package unnamed;

public final class Option extends OwnerHolder {
	
	private int id = -1;
	
	private String label = null;
	
	private String hint = null;

	protected final void setId(int i) {
		id = i;
	}
	
	public final int getId() {
		return id;
	}
	
	protected final void setLabel(String s) {
		label = s;
	}
	
	public final String getLabel() {
		return label;
	}
	
	protected final void setHint(String s) {
		hint = s;
	}
	
	public final String getHint() {
		return hint;
	}

}
