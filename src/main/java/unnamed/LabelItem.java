package unnamed;

public final class LabelItem extends OwnerHolder
{
	/**
	 * The label stays null until setLabel is called.
	 */
	private String label = null;
	
	/**
	 * Sets the label of this item.
	 * 
	 * @param label
	 */
	protected final void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Returns the label of this item.
	 * 
	 * @return String the label of this item
	 * @see #setLabel(String)
	 */
	public final String getLabel()
	{
		return label;
	}
}
