package unnamed;

public final class LevelInfo extends OwnerHolder
{
	
	private int width = 0;
	private int height = 0;
	/**
	 * count is stored on its own and is not derived from the tiles length.
	 */
	private int count = 0;
	/**
	 * Starts as an empty array, so getTiles returns null only after setTiles(null).
	 */
	private ListItem2[] tiles = new ListItem2[0];
	
	/**
	 * Sets the width
	 * @param val 
	 */
	
	protected final void setWidth(int val)
	{
		width = val;
	}
	
	/**
	 * Returns the width
	 * @return the width
	 */
	
	public final int getWidth()
	{
		return width;
	}
	
	/**
	 * Sets the height
	 * @param val 
	 */

	protected final void setHeight(int val)
	{
		height = val;
	}
	
	/**
	 * Returns the height
	 * @return the height
	 */
	
	public final int getHeight()
	{
		return height;
	}
	
	/**
	 * Sets the tiles
	 * @param tiles 
	 */
	
	protected final void setTiles(ListItem2[] tiles)
	{
		this.tiles = tiles;
	}
	
	/**
	 * Returns the tiles
	 * @return the tiles
	 */
	public final ListItem2[] getTiles()
	{
		return tiles;
	}
	
	/**
	 * Sets the count
	 * @param count 
	 */
	protected final void setCount(int count)
	{
		this.count = count;
	}

	/**
	 * Returns the count
	 * @return the count
	 */
	public final int getCount()
	{
		return count;
	}
}
